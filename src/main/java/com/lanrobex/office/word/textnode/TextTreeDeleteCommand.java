/*
 * Records a deletion so it can be reversed: the pieces the range touched, where the first of them
 * began (insertOffset) and where the last ended (pieceLength, an absolute offset once the pieces
 * are added). Undo puts those pieces back over what remains of them; redo removes the range again.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

import java.util.Vector;

public class TextTreeDeleteCommand extends UndoCommand {

	public static class TextPieceSpan{
		private static final long serialVersionUID = -4937002119297277224L;
		TextPiece [] pieces;
		int offset;
		public TextPieceSpan(TextPiece []pieces,int offset){
			this.pieces = pieces;
			this.offset = offset;
		}
	}
	
	private static final long serialVersionUID = 3578266044571309743L;

	TextTree textTree;
	int start;
	int length;
	int insertOffset = -1;
	int pieceLength;
	
	Vector pieces;
	
	/**
	 * Ignored until setInsertOffset has run, because pieceLength counts up from that offset.
	 */
	public void addPiece(TextPiece piece){
		if(insertOffset!=-1){
			pieces.add(piece);	
			pieceLength+=piece.textLength();
		}
	}

	public void addPieces( TextPiece[] textPieces )
	{
		if(insertOffset!=-1){
			for(int i=0;i<textPieces.length;i++){
				pieces.add(textPieces[i]);
				pieceLength+=textPieces[i].textLength();
			}				
		}
	}

	public boolean checkContinuance( int offset,int length )
	{
		return (offset + length == start) ? true : false;
	}

	@Override
	public void clear()
	{
		textTree = null;
	}

	/** Merges a deletion that ends where this one starts. */
	public void merge( TextTreeDeleteCommand command )
	{
		// Adds to the front only those pieces of command that lie before this command's
		// insertOffset; the rest are shared. Example: command.insertOffset 0 with a first piece of
		// 10 and insertOffset 10 adds that piece and moves insertOffset to 0.
		start = command.start;
		length += command.length;

		int offset;
		int index = 0;
		TextPiece piece;
		for (offset = command.insertOffset; offset <insertOffset ;offset += piece.textLength()) {
			piece = (TextPiece)command.pieces.elementAt(index);
			pieces.add(index++,piece);
		}	
		
		if (offset == insertOffset && command.insertOffset <insertOffset)
			insertOffset = command.insertOffset;		
	}

	@Override
	public void redo() {
		textTree.removeText( start,length);		
	}

	public TextTreeDeleteCommand( TextTree textTree, int offset,int length )
	{
		start = offset;
		this.length = length;
		this.textTree = textTree;
		pieces = new Vector();
		
	}

	public void setInsertOffset(int j) {
		insertOffset = j;	
		pieceLength = j;
	}

	@Override
	public void undo() {
		// orglength is what remains of the recorded pieces: pieces spanning 0 to 20 with 8 deleted
		// at 5 give 20-0-8 = 12 characters to replace with the original 20.
		textTree.replaceWith(insertOffset,pieceLength - insertOffset - length,length,pieces);				
	}
	
}
