/*
 * Undo command that puts one paragraph properties holder at index in the paragraph tree on redo
 * and clears it on undo, then notifies the text document of the paragraph span affected.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

public class HoldersInsertUndo extends UndoCommand {
	private static final long serialVersionUID = -7110967096917100725L;
	PropsHolder holder;
	TextDocument textDocument;
	int index;

	@Override
	public void clear() {
		textDocument = null;
		holder = null;
	}

	@Override
	public void redo() {
		// Computed before put, so i to j covers the whole paragraph around index that the new key
		// splits in two. i is one past the previous key, and j is one past the key getStart finds.
		int i = textDocument.paragraphTree.previousKey(index) + 1;
		int j = textDocument.paragraphTree.getStart(index) + 1;
		textDocument.paragraphTree.put(holder, index);
		textDocument.notifyParagraphsChanged(i, j - i);
	}

	@Override
	public void undo() {
		textDocument.paragraphTree.clearRange(index, index + 1);
		int j = textDocument.paragraphTree.previousKey(index) + 1;
		int i = textDocument.paragraphTree.getStart(index) + 1;
		textDocument.notifyParagraphsChanged(j, i - j);
	}
}
