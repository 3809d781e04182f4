/*
 * Undo command that puts one holder at index in the section tree on redo and clears that key on
 * undo. Each time it then notifies the text document of the span between the neighbouring keys.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

public class HoldersRemoveUndo extends UndoCommand {
	private static final long serialVersionUID = 1803267873565952904L;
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
		// Computed before put, so j to i is the merged span that the new key divides, from one
		// past the previous key to one past the key getStart finds.
		int j = textDocument.sectionTree.previousKey(index) + 1;
		int i = textDocument.sectionTree.getStart(index) + 1;
		textDocument.sectionTree.put(holder, index);
		textDocument.notifyParagraphsChanged(j, i - j);
	}

	@Override
	public void undo() {
		textDocument.sectionTree.clearRange(index, index + 1);
		int j = textDocument.sectionTree.previousKey(index) + 1;
		int i = textDocument.sectionTree.getStart(index) + 1;
		textDocument.notifyParagraphsChanged(j, i - j);
	}
}
