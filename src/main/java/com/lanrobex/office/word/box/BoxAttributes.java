package com.lanrobex.office.word.box;

import com.lanrobex.office.word.table.BoxModelException;
import com.lanrobex.office.word.layout.geometry.TextRange;

public class BoxAttributes {

	/**
	 * boxes covering a particular text word. first Word in the boxes covered by
	 * the word
	 */
	protected int startOffset;

	/**
	 * boxes covering a particular text word. last Word in the boxes covered by
	 * the word
	 */
	protected int endOffset;

	/**
	 * computed height of the box
	 */
	protected int height;

	/**
	 * computed width of the box
	 */
	protected int width;

	/**
	 * Starts true because a fresh box has no range set; update recomputes it from the model's text
	 * range.
	 */
	boolean coversWholeDocument;

	public BoxAttributes() {
		startOffset = 0;
		endOffset = 0;
		height = 0;
		width = 0;
		coversWholeDocument = true;
	}

	/**
	 * test if the offset falls in the beetween the start offset and the end
	 * offset
	 *
	 * 
	 * @param offset
	 *            the offset of a position in a bigger text/element
	 * @return true if offset is between start and end offset, false otherwise
	 */
	public boolean containsOffset(int offset) {
		// Both ends are inclusive, matching the length computed by getLength.
		if ((offset >= startOffset) && (offset <= endOffset)) {
			return true;
		}
		return false;
	}

	/**
	 * gets the last offset of the Word in the box
	 *
	 * 
	 * @return end offset
	 */
	public int getEndOffset() {
		return endOffset;
	}

	/**
	 * returns the height of the box
	 *
	 * 
	 * @return height of the box
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * gets the flag which is true if the boxes cover the whole document.
	 *
	 * 
	 * @return coversWholoDocument true if boxes cover whole document
	 */
	public boolean isCoversWholeDocument() {
		return coversWholeDocument;
	}

	/**
	 * calculates the length of the text the box represents
	 *
	 * 
	 * @return length
	 */
	public int getLength() {
		// Both offsets are inclusive, so a box with start 3 and end 7 has length 5, and equal
		// offsets give length 1.
		return endOffset - startOffset + 1;
	}

	/**
	 * computes the height and width of the box
	 *
	 * 
	 * @param parentModel
	 *            the box parentModel
	 * @throws BoxModelException
	 *             from the box calculation methods of the parentModel
	 */
	public void measure(BoxesModel parentModel) throws BoxModelException {
		// Height and width are both taken from the parent model over the same inclusive offset
		// range.
		height = parentModel.getTextHeight(startOffset, endOffset);
		width = parentModel.getMaxWidth(startOffset, endOffset);
	}

	public void update(BoxesModel docBoxModel) {
		TextRange docRange = new TextRange();
		docBoxModel.clipRange(docRange);
		int tempStartOffset;
		int tempEndOffset;

		int tempHeight = height;
		int tempWidth = width;
		tempStartOffset = startOffset;
		tempEndOffset = endOffset;
		startOffset = docRange.getStartOffset();
		endOffset = docRange.getEnd();

		// The range counts as whole-document only when it starts at 0 and ends exactly at the
		// model's documentLength.
		if ((startOffset == 0) && (endOffset == docBoxModel.documentLength)) {
			coversWholeDocument = true;
		}
		else {
			coversWholeDocument = false;
		}
		// Offsets are switched to the new range before measuring because measure reads startOffset
		// and endOffset from the fields.
		try {
			measure(docBoxModel);
		}
		catch (Exception care) {
			// measuring failed: restore the previous range and size
			startOffset = tempStartOffset;
			endOffset = tempEndOffset;
			height = tempHeight;
			width = tempWidth;
		}
	}

	public int getStartOffset() {
		return startOffset;
	}

	/**
	 * prepares the string representation
	 *
	 * 
	 * @return the string description
	 */
	@Override
	public String toString() {
		StringBuilder sbuff = new StringBuilder();
		sbuff.append(getClass().getSimpleName()).append("attributes(");
		sbuff.append("startOffset=").append(startOffset).append("&&endOffset=")
				.append(endOffset).append(')');
		return sbuff.toString();
	}

	public int getWidth() {
		return width;
	}
}
