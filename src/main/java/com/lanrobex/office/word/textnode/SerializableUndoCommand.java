package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

import java.io.Serializable;

/**
 * Undo record that hands stored data back to the owner's view; redo does nothing.
 */
public class SerializableUndoCommand extends UndoCommand {

	private static final long serialVersionUID = 7196804472362405458L;

	TextDocument owner;
	Serializable data;
	
	@Override
	public void clear() {
		owner = null;
		data = null;
	}

	@Override
	public void redo() {

	}

	@Override
	public void undo() {
		// Undo without a view has no effect; owner must not be null.
		if(owner.view!=null)
			owner.view.accept(data);
	}

}
