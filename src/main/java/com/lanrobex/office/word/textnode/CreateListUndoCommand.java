/*
 * Undo step for adding a list's properties: redo appends the stored ElementProperties to the
 * document journal's propertyList, and undo removes that list's last entry. Redo and undo must
 * therefore alternate on the same journal, with nothing added in between.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.formatting.ElementProperties;

public class CreateListUndoCommand extends UndoCommand {
	private static final long serialVersionUID = 6839803791282668557L;

	private TextDocument textDocument = null;

	private ElementProperties properties = null;

	/**
	 * If either argument is null, both fields stay null, and redo or undo then throws
	 * NullPointerException.
	 */
	public CreateListUndoCommand(TextDocument textDocument, ElementProperties properties) {

		if (textDocument != null && properties != null) {
			this.textDocument = textDocument;
			this.properties = properties;
		}
	}

	@Override
	public void clear() {
		// Drops both references, so redo or undo after clear throws NullPointerException.
		textDocument = null;
		properties = null;
	}

	@Override
	public void redo() {
		textDocument.getWordDocument().propertyList.add(properties);
	}

	/**
	 * Removes the last entry, so nothing may be appended after redo. On an empty list, remove(-1)
	 * throws.
	 */
	@Override
	public void undo() {
		DocumentJournal wordDocument = textDocument.getWordDocument();
		int size = wordDocument.propertyList.size();
		wordDocument.propertyList.remove(size - 1);
	}
}
