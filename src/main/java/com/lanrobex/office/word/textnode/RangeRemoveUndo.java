/*
 * Undo command that keeps no text or holders. On both undo and redo it only tells the text
 * document that the paragraphs from index for length chars changed.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

public class RangeRemoveUndo extends UndoCommand {
	private static final long serialVersionUID = 2516032940722442788L;
	private TextDocument textDocument;
	private int index;
	private int length;

	protected RangeRemoveUndo(TextDocument textDocument, int index, int length) {
		this.textDocument = textDocument;
		this.index = index;
		this.length = length;
	}

	@Override
	public void clear() {
		textDocument = null;
	}

	@Override
	public void redo() {
		textDocument.notifyParagraphsChanged(index, length);
	}

	@Override
	public void undo() {
		redo();
	}
}
