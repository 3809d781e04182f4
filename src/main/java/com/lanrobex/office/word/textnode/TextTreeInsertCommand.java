/*
 * Records an inserted range as start and length, widened by grow while typing continues. Undo
 * deletes that range and keeps the resulting delete command; redo undoes that command to put the
 * same pieces back.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

public class TextTreeInsertCommand extends UndoCommand {

	private static final long serialVersionUID = -6268324483646209656L;

	TextTree textTree;
	TextTreeDeleteCommand deleteCommand; 
	int start;
	int length;

	/**
	 * True when offset comes right after the recorded range.
	 */
	public boolean checkContinuance( int offset )
	{
		return (start + length == offset) ? true : false;
	}

	public TextTreeInsertCommand( TextTree textTree,int offset,int length )
	{
		this.textTree = textTree;
		start = offset;
		this.length = length;
	}
	
	@Override
	public void clear() {
		if(deleteCommand!=null)
			deleteCommand.clear();
		deleteCommand = null;
		textTree = null;
	}

	public void grow(int delta) {
		this.length += delta;
	}
	
	@Override
	public void redo() {
		if(deleteCommand!=null){
			deleteCommand.undo();
		}
	}

	@Override
	public void undo() {		
		if(textTree!=null)
			deleteCommand = textTree.deleteText( start, length );

	}

}
