/*
 * redo removes the range from start to start+length from four position trees of the document, then
 * reports the deletion. undo grows the same trees back by length, then reports the insertion. Each
 * tree is touched only when its guarding binder field from DocumentBinder is null. When
 * paragraphBinder is set, an extra paragraph-change notice follows.
 */
package com.lanrobex.office.word.textnode;

/**
 * Undoable deletion of a text range of a document.
 */
public class RangeEdit extends DocumentBinder {

	private static final long serialVersionUID = -3257431045769695219L;

	int start;
	int length;

	RangeEdit(TextDocument document, int start, int length) {
		super(document);
		this.start = start;
		this.length = length;
	}

	@Override
	public void redo() {
		// The base redo runs before the trees shrink, and the base undo runs before they grow
		// back.
		super.redo();

		int end = start + length;
		
		TextDocument d = document;
		
		if (sectionBinder == null)
			d.charSpanTree.deleteRange(start, end);
		if (paragraphBinder == null)
			d.paragraphTree.deleteRange(start, end);
		if (charBinder == null)
			d.sectionTree.deleteRange(start, end);
		// The table tree is offset by one. For start 10 and length 5 it loses 11 to 16 while the
		// other trees lose 10 to 15.
		if (fieldBinder == null)
			d.tableTree.deleteRange(start+1, end+1);
		
		d.notifyDeleted(start, length);
		
		if (paragraphBinder != null)
		    d.notifyParagraphsChanged(start, d.paragraphTree.getStart(start)-start+1);
	}

	@Override
	public void undo() {
		super.undo();
		
		TextDocument d = document;
		
		if (sectionBinder == null)
			d.charSpanTree.adjustLength(start, length);
		if (paragraphBinder == null)
			d.paragraphTree.adjustLength(start, length);
		if (charBinder == null)
			d.sectionTree.adjustLength(start, length);
		if (fieldBinder == null)
			d.tableTree.adjustLength(start+1, length);

		d.notifyInserted(start, length);

		if (paragraphBinder != null) {
		    int end = start + length;
            // After undo the notice is anchored at the end of the restored range, not at its
            // start.
            d.notifyParagraphsChanged(end, d.paragraphTree.getStart(end)-end+1);
		}
	}

}
