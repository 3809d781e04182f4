/*
 * Undo command whose redo hands the stored object to the document's view when one is attached;
 * undo changes nothing, and clear drops both references.
 */
package com.lanrobex.office.word.textnode;

import java.io.Serializable;

import com.lanrobex.office.undo.UndoCommand;

public class StoredObjectAction extends UndoCommand {
	
	private static final long serialVersionUID = -876429593392101107L;
	TextDocument document;
	Serializable storedObject;

	@Override
	public void clear() {
		document = null;
		storedObject = null;
	}

	@Override
	public void redo() {
		if (document.view != null) {
			document.view.accept(storedObject);
		}
	}

	@Override
	public void undo() {
		// nothing to revert
	}

}
