/*
 * Describes a run of text as a window of length characters starting at offset inside a shared
 * EditableCharSequence, so many pieces can point into one backing store without copying it.
 * Readers pass piece-relative positions, which charAt, getChars and getString turn into store
 * positions by adding offset.
 */
package com.lanrobex.office.word.textnode;

import java.io.DataOutputStream;
import java.io.Serializable;

import com.lanrobex.office.word.model.EditableCharSequence;
import com.lanrobex.office.word.model.LengthProvider;

public class TextPiece implements LengthProvider , Serializable {

	private static final long serialVersionUID = -5843134402193177389L;
	EditableCharSequence textContent;

	int offset;

	int length;

	public TextPiece(EditableCharSequence textContent, int offset, int length) {
		this.textContent = textContent;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * Takes the tail of b from index on; an index outside 0 to b.length-1 leaves the fields null
	 * and zero, giving an empty piece.
	 */
	public TextPiece(TextPiece b, int index) {
		if (index >= 0 && index < b.length) {
			textContent = b.textContent;
			offset = b.offset + index;
			length = b.length - index;
		}
	}

	public TextPiece(TextPiece b, int index, int count) {
		if (index >= 0 && index < b.length && count > 0
				&& index + count <= b.length) {
			textContent = b.textContent;
			offset = b.offset + index;
			length = count;
		}
	}

	/**
	 * Reading past the end yields the character 0 instead of throwing.
	 */
	public char charAt(int index) {
		return index < length ? textContent.charAt(offset + index) : 0;
	}

	public void clearCache() {

	}

	public void dump(DataOutputStream outputstream, 
			String indent)
			throws Exception {
		outputstream.writeChars(indent + "Length : " + length + "\r\n");
		outputstream.writeChars(indent + getString(0, length) + "\r\n");
	}

	/**
	 * An invalid range, or a destination too small for it, copies nothing and reports nothing.
	 */
	public void getChars(int start, int end, char dest[], int destoff) {
		if (destoff >= 0 && destoff < dest.length && start >= 0 && start <= end
				&& end <= length && end - start <= dest.length - destoff) {
			textContent.getChars(offset + start, offset + end, dest, destoff);
		}
	}

	/**
	 * Returns null when the range reaches past the piece, and also for an empty piece, since start
	 * must be below length.
	 */
	public String getString(int start, int end) {
		return start < length && end <= length ? textContent.getString(offset
				+ start, end - start) : null;
	}

	@Override
	public int textLength() {
		return length;
	}

	/**
	 * Only widens the window; the caller must already have placed the l extra characters right
	 * after it in textContent.
	 */
	public void grow(int l) {
		length += l;
	}

}
