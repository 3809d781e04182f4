/*
 * Keeps a linear undo history with a pointer. Entries before the pointer can be undone, and
 * entries from the pointer onward can be redone.
 */
package com.lanrobex.office.undo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class UndoStack implements Serializable {

	private static final long serialVersionUID = -7223509134188545040L;

	ArrayList commands;

	int pointer;

	
	public UndoStack() {
		super();
		commands = new ArrayList();
		pointer = 0;
	}

	
	public boolean canRedo() {
		return commands.size() > pointer;
	}

	
	public boolean canUndo() {
		return pointer > 0;
	}


	public void clear() {
		for (Iterator i = commands.iterator(); i.hasNext();) {
			UndoCommand cmd = (UndoCommand) i.next();
			cmd.clear();
		}
		commands.clear();
		pointer = 0;
	}


	public void discardRedoHistory() {
		// Removes entries from the end down to the pointer, clearing each one. For example, with
		// size 5 and pointer 3, it removes indices 4 and then 3.
		for (int i = commands.size(); i > pointer;) {
			i--;
			UndoCommand cmd = (UndoCommand) commands.get(i);
			commands.remove(i);
			cmd.clear();
		}
	}

	
	public UndoCommand getCurrent() {
		// Returns the entry the next undo would reverse, or null when nothing is undoable.
		return (pointer > 0) ? (UndoCommand) commands.get(pointer - 1) : null;
	}


	public void push(UndoCommand cmd) {
		// Pushing requires an empty redo tail, so callers must call discardRedoHistory first after
		// any undo.
		if (commands.size() != pointer)
			throw new AssertionError();

		commands.add(cmd);
		pointer = pointer + 1;
	}


	public void redo() {
		if (canRedo()) {
			UndoCommand cmd = (UndoCommand) commands.get(pointer);
			// The pointer moves past the command before it runs, keeping it on the undoable side.
			pointer = pointer + 1;
			cmd.redo();
		}
	}


	public void undo() {
		if (canUndo()) {
			pointer = pointer - 1;
			UndoCommand cmd = (UndoCommand) commands.get(pointer);
			cmd.undo();
		}
	}

}
