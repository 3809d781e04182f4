/*
 * Keeps a document's text as a two-level piece table: a list of TextNode blocks, each holding
 * TextPiece windows into stores owned by a TextContentStore. ends holds each slot's cumulative end
 * offset, so findPieceIndex can locate any offset. The code treats slot 0 of the node list and of
 * each node as a sentinel, so ends[i-1] is where slot i begins. The tree only appends to its
 * stores: append and insertSpan add text and then add or widen pieces, while deletions and undo
 * change which pieces the nodes reference, with TextTreeInsertCommand and TextTreeDeleteCommand
 * recording enough to reverse each step. getTextRange returns a cursor that walks the pieces for
 * reading.
 */
package com.lanrobex.office.word.textnode;

import android.text.GetChars;

import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.model.EditableCharSequence;
import com.lanrobex.office.word.model.LengthProvider;
import com.lanrobex.office.word.model.SpannableText;
import com.lanrobex.tempfiles.TempDirectory;
import com.lanrobex.util.DebugUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class TextTree extends TextNodeBase implements SpannableText {
	private static final int MAX_NODES = 64;
	private static final int MAX_PIECE_SIZE = 512;
	
	/** Read-only view over a range of the tree's text. */
	private class TextTreeCharSequence implements GetChars{
		/**
		 * Cursor state: the current piece, its node and slot in the tree, the offset inside it,
		 * and position, the sequence index the cursor stands at; sequential reads reuse it and
		 * only a jump calls seek.
		 */
		TextPiece piece;
		int startOffset;
		int pieceOffset;
		int position;
		int textLength;	
		int nodeIndex;
		int pieceIndex;
		
		/**
		 * A range that starts at or past the end of the text, overruns it, or is negative leaves
		 * every field zero, so the sequence reports length 0; any range of an empty tree behaves
		 * this way.
		 */
		public TextTreeCharSequence(int start,int length){
			if(start < TextTree.this.textLength() && start + length <= TextTree.this.textLength()&& start >= 0 && length>= 0 ){
				startOffset = start;
				textLength = Math.min(length, TextTree.this.textLength()-start);
				seek(0);
			} 			
		}
		
		@Override
		public char charAt(int index) {
			// Reading the index equal to position continues from the cursor without a search, and
			// finishing a piece moves the cursor to the next one.
			if (index < textLength) {
				if (position != index)
					seek(index);
				TextPiece curPiece = piece;
				char a = curPiece.charAt(pieceOffset);
				pieceOffset++;
				position++;
				if (pieceOffset == curPiece.textLength()) {
					advancePiece();
				}
				return a;
			}
			return 0;
		}
		
		/**
		 * Turns startOffset+index into tree coordinates: the node holding it, the piece inside
		 * that node, and pieceOffset as the absolute offset minus the node start minus the piece
		 * start. Example: a node starting at 100 and a piece at node offset 20, with startOffset
		 * 115 and index 10, give pieceOffset 115-100-20+10 = 5.
		 */
		private void seek(int index) {
			position = index;	
			nodeIndex = TextTree.this.findPieceIndex(startOffset + index);
			TextNode node = ((TextNode []) pieces)[nodeIndex];
			pieceIndex = node.findPieceIndex(startOffset + index - TextTree.this.ends[nodeIndex-1]);
			piece = ((TextPiece []) node.pieces)[pieceIndex];
			pieceOffset = startOffset- TextTree.this.ends[nodeIndex-1] - node.ends[pieceIndex-1]+ index;
		}
		
		@Override
		public void getChars(int start, int end, char dest[], int destoff) {
			// A bad range copies nothing.
			if (dest.length - destoff < end - start || start < 0
					|| start > end || end > textLength) {
				return;
			}
			if (position != start)
				seek(start);
			while (start < end) {
				// Each pass copies at most the rest of the current piece, so a range that spans
				// pieces is copied piece by piece.
				int length = Math.min(end - start, piece.length - pieceOffset);
				piece.getChars(pieceOffset, pieceOffset + length, dest, destoff);
				pieceOffset += length;	
				position += length;
				start += length;
				destoff += length;
				if (pieceOffset == piece.textLength())
					advancePiece();
			}			
		}
		
		@Override
		public int length() {
			return textLength;
		}
		
		@Override
		public CharSequence subSequence(int start, int end) {
			// Returns null instead of throwing on a bad range; start equal to length is refused,
			// so an empty tail range also gives null.
			if (start > end || start >= textLength || end > textLength )
				return null;
			return new TextTreeCharSequence(startOffset + start, end-start);
		}
		
		@Override
		public String toString() {
			// Always restarts from index 0 and leaves the cursor at the end.
			final StringBuilder stringbuilder = new StringBuilder(textLength);
			if (position != 0)
				seek(0);
			while (position < textLength) {
				TextPiece curPiece = piece;
				int length = Math.min(curPiece.textLength() - pieceOffset,
						textLength - position);
				stringbuilder.append(curPiece.getString(pieceOffset, pieceOffset
						+ length));
				pieceOffset += length;
				position += length;
				if (pieceOffset == curPiece.textLength()) {
					advancePiece();
				}
			}
			return stringbuilder.toString();
		}
		
		/**
		 * At the last node the cursor stays where it is; slot 1 is the first real piece of the
		 * next node.
		 */
		private void advanceNode() {
			if (nodeIndex + 1 < TextTree.this.count) {				
				nodeIndex++;
				pieceIndex = 1;
				pieceOffset = 0;
				piece = ((TextPiece [])((TextNode [])TextTree.this.pieces)[nodeIndex].pieces)[pieceIndex];		
			}
		}

		private void advancePiece() {
			// Stepping stops once position reaches the end, so the cursor is never moved past the
			// final piece.
			if(position < textLength){				
				pieceIndex++;
				pieceOffset = 0;
				if(pieceIndex != ((TextNode [])TextTree.this.pieces)[nodeIndex].count)					
				{
					piece = ((TextPiece [])((TextNode [])TextTree.this.pieces)[nodeIndex].pieces)[pieceIndex];
				}
				else {				
					advanceNode();
				}			
			}
		}	
		
		
	}	
	
	private static final long serialVersionUID = 1207464191728016398L;
	
	
	/**
	 * The base class allocates its slots through this, so pieces is a TextNode array and the casts
	 * below hold.
	 */
	@Override
	protected LengthProvider[] newPieceArray(int size) {		
		return createNodes(size);
	}
	
	protected TextNode [] createNodes(int size){
		return new TextNode[size];
	}
	
	
	/**
	 * Owns the append and insert stores that pieces point into; it is written with the tree and
	 * reattached by load.
	 */
	protected TextContentStore storage;

	public TextTree(TempDirectory tmp,
						  String name,boolean editable) throws IOException {				
		storage= new TextContentStore(tmp, name,editable);		
		// Starts with one empty node so append has a last node to fill.
		appendPiece(newNode());	
	}
	
	protected void appendTextPiece( TextPiece piece )
	{		
		// New pieces go to the last node until that node is half full, then to a fresh node, which
		// leaves room in each node for later inserts and splits.
		TextNode node = ((TextNode [])pieces)[count-1];
		if (node.isHalfFull()) {
				node = newNode();
				appendPiece(node);
		}
		node.appendPiece(piece);
		ends[count - 1] += piece.textLength();
	}
	
	/**
	 * Spreads array[start..end) over the vector's last node and new nodes, at most chunk pieces
	 * per call; the count returned by appendPieceRange advances index.
	 */
	private void fillNodes( Vector<TextNode> v,TextPiece[] array, int start, int end, int chunk )
	{
		TextNode node = v.lastElement();
		int index = start;
		for (;;) {
			index += node.appendPieceRange( array, index, Math.min(end - index, chunk) );
			if (index >= end)
				break;
			node = new TextNode();
			v.add(node);
		}
	}

	@Override
	public void append( CharSequence text )
	{
		if( text.length()==0 )
			return;
		// The text is copied once into the append store; the pieces below only record offsets into
		// it.
		EditableCharSequence sb = storage.getAppendContent();
		int offset = sb.textLength();
		sb.append(text);
		
		int length = text.length();
		TextPiece piece = lastPiece();
		if (piece == null) {
			piece = new TextPiece( sb,offset,0 );
			appendTextPiece(piece);
		}
		// First tops up the last piece to MAX_PIECE_SIZE, which covers the new characters only
		// because that piece ends where the append store ended. Example: a 500-character last
		// piece and 1030 appended characters put 12 into it, then add new pieces of 512 and 506.
		int l = Math.min( MAX_PIECE_SIZE - piece.textLength() , length );			
		piece.grow( l );
		((TextNode [])pieces)[count - 1].growLastPiece(l);
		ends[count - 1] += l;
		offset += l;
		// The step adds the length of the piece just created, so l counts the characters placed so
		// far.
		for (; l < length; l += piece.textLength()) {
			piece = new TextPiece( sb, offset, Math.min(MAX_PIECE_SIZE, length - l) );
			offset += Math.min(MAX_PIECE_SIZE, length - l);
			appendTextPiece(piece);	
		}
	}
	
	/**
	 * Splits a full node in two and moves later nodes and their ends one slot right; the moved
	 * ends[index+1] is still the end of both halves, so only ends[index] needs recomputing. A node
	 * that is not full is left alone.
	 */
	private void splitNode( int index )
	{
		TextNode node = ((TextNode [])pieces)[index];
		if (node.isFull()) {
			growIfFull();
			TextNode [] newnodes = node.split();
			for (int i = count - 1; i >= index; i--) {
				ends[i + 1] = ends[i];
				((TextNode [])pieces)[i + 1] = ((TextNode [])pieces)[i];
			}
			((TextNode [])pieces)[index] = newnodes[0];
			((TextNode [])pieces)[index + 1] = newnodes[1];
			ends[index] = ends[index - 1] + newnodes[0].textLength();
			count++;
		}
	}
	
	@Override
	public void validate()
	{
		super.validate();
		for (int i = 1; i < count; i++ )
			((TextNode [])pieces)[i].validate();
	}

	/** Grows the piece that ends at offset by length characters and grows the command accordingly. */
	protected void extendPiece( int offset, int length,  TextTreeInsertCommand command )
	{
		// Finds the piece by offset-1, the last character before the insertion point; widening it
		// is only right when that piece's text ends exactly where the new characters were stored.
		// An offset of 0 or a length of 0 does nothing.
		if (offset != 0 && length != 0) {
			int nodeindex = findPieceIndex(offset - 1);
			TextNode node = ((TextNode [])pieces)[nodeindex];
			int nodeoffset = offset - ends[nodeindex - 1];
			if ( nodeoffset != 0 ) {
				int index = node.findPieceIndex(nodeoffset - 1);
				((TextPiece [])node.pieces)[index].grow( length );
				node.shiftEnds( index, length );
				shiftEnds( nodeindex, length );
				command.grow(length);
			}
		}
	}
	
	/**
	 * Inserts one piece at offset, which must fall on a piece boundary; offset 0 or an empty piece
	 * only prints a message.
	 */
	protected void insertPiece( int offset, TextPiece piece,  TextTreeInsertCommand command )
	{
		int length = piece.textLength();
		if (offset != 0 && length != 0) {
			int nodeindex = findPieceIndex(offset - 1);
			TextNode node = ((TextNode [])pieces)[nodeindex];
			int nodeoffset = offset - ends[nodeindex - 1];
			// With debugging enabled, an offset that is not a piece boundary is reported and the
			// insert is abandoned.
			if(DebugUtils.enabled){
				int index = node.findPieceIndex(nodeoffset);
				if(node.ends[index-1]!=nodeoffset){
					System.out.println("Not continual insert!");
					return;
				}
			}						
			// A full node is split first; if the offset lies past the first half's text, the
			// insert moves to the second half and nodeoffset is measured against it.
			if ( node.isFull() ) {
				splitNode( nodeindex );
				if (nodeoffset > ((TextNode [])pieces)[nodeindex].textLength())
					nodeindex++;
				node = ((TextNode [])pieces)[nodeindex];
				nodeoffset = offset - ends[nodeindex - 1];
			}
			int index = node.findPieceIndex(nodeoffset);			
			node.insertPiece( piece, index );
			shiftEnds( nodeindex, length );
			command.grow(length);		
		}else{
			System.out.println("It is impossible to be a continually insert");
		}
	}
	
	/**
	 * Removes length characters at offset and returns a command holding every piece the range
	 * touches, or null for an empty or out-of-range request.
	 */
	protected TextTreeDeleteCommand deleteText( int offset, int length )
	{
		if (offset >= 0 && offset + length <= textLength() && length > 0) {
			int nodeindex = findPieceIndex(offset);
			// A full node is split first, since cutting inside a piece can need an extra slot.
			if (((TextNode [])pieces)[nodeindex].isFull()) {									
				splitNode(nodeindex);
				if (offset >= ends[nodeindex])  nodeindex++;
			}
			TextTreeDeleteCommand command = new TextTreeDeleteCommand(this, offset, length);
			// j is the absolute start of the piece holding offset, and counting lengthremaining
			// from j makes the loop collect whole pieces until it passes offset+length. Example:
			// two pieces of 10 from 0, deleting 8 at 5, give j=0 and lengthremaining 13; the first
			// piece leaves 3 and the second ends the loop.
			int j = findPieceEnd(nodeindex, offset);
			command.setInsertOffset(j);	
			int lengthremaining = length + (offset - j);			
			TextNode node = ((TextNode [])pieces)[nodeindex];
			int k = node.findPieceIndex(offset - ends[nodeindex-1]);						
			TextPiece piece = ((TextPiece []) node.pieces)[k];
			command.addPiece(piece);
			lengthremaining -= piece.textLength() ;
			int nextnodeindex =  nodeindex;
			while ( lengthremaining > 0) {
				k++;			
				// Past a node's last slot the walk goes on with slot 1 of the next node, or stops
				// at the end of the tree.
				if(k>=node.count){
					nextnodeindex++;
					if(nextnodeindex>=count){
						break;
					}else{
						node = ((TextNode [])pieces)[nextnodeindex];
						k=1;
					}
				}
				piece = ((TextPiece[])node.pieces)[k];
				command.addPiece(piece);
				lengthremaining -= piece.textLength();
			}			
			// Pieces are recorded before removal, so the command keeps them untrimmed.
			removeFromNode(offset, nodeindex, length );
			return command;
		} else {
			return null;
		}
	}
	
	/**
	 * Inserts pieces carrying length characters at offset. When the node has no more free slots
	 * than pieces, the node is cut into its text before and after offset, mergeNodes spreads those
	 * parts and the new pieces over fresh nodes, and these replace the one node; otherwise the
	 * node takes the pieces directly.
	 */
	protected void replaceText( int offset,  int length, TextPiece[] pieces )
	{
		int nodeindex;
		// Offset 0 has no preceding character, so the first real node is used.
		if (offset != 0)
			nodeindex = findPieceIndex(offset - 1);
		else
			nodeindex = 1;
		TextNode node = ((TextNode [])this.pieces)[nodeindex];
		int nodeoffset = offset - ends[nodeindex - 1];
		if (node.availableSlots() <= pieces.length) {
			TextNode newnodes = node.splitBefore(nodeoffset);
			TextNode lastnodes = node.splitAfter(nodeoffset);
			Vector splitnodesv = mergeNodes(newnodes, pieces, lastnodes);
			replaceNodes(nodeindex, 1, splitnodesv, length);
		} else {
			node.replacePieces(nodeoffset, length, pieces);
			shiftEnds( nodeindex, length );
		}			
	}
	
	/**
	 * Replaces the current text [offset, offset+orglength) with pieces. It keeps what comes before
	 * the range in its first node and what comes after it in its last node, merges these with the
	 * new pieces into fresh nodes, and swaps them in for every node the range covered; length is
	 * the net change passed to replaceNodes.
	 */
	protected void replacePieces( int offset, int orglength, int length, TextPiece[] pieces )
	{
		int startnodeindex = findPieceIndex(offset);
		TextNode startnode = ((TextNode [])this.pieces)[startnodeindex];
		int startoffset = offset - ends[startnodeindex - 1];
		int endnodeindex = findPieceIndex(offset + orglength - 1);
		TextNode endnode = ((TextNode [])this.pieces)[endnodeindex];
		int endoffset = offset + orglength - ends[endnodeindex - 1];
		TextNode newnodes = startnode.splitBefore(startoffset);
		TextNode lastnodes = endnode.splitAfter(endoffset);
		Vector splitnodesv = mergeNodes(newnodes, pieces, lastnodes);
		replaceNodes(startnodeindex, endnodeindex - startnodeindex + 1,
				splitnodesv, length);
	}
	

	/**
	 * Writes UTF-16 characters; the Length line holds the node count, not the text length.
	 */
	public void dump(DataOutputStream outputstream, 
			String indent)
			throws Exception {
		outputstream.writeChars(indent + "TextTree:\r\n");
		outputstream.writeChars(indent + "Length : " + count + "\r\n");
		outputstream.writeChars(indent + "Ends :");
		for (int i = 0; i < count; i++) {
			outputstream.writeChars(" " + ends[i]);
		}
		outputstream.writeChars("\r\n");
		outputstream.writeChars(indent + "\r\n");
		outputstream.writeChars(indent + "Nodes :\r\n");
		for (int i = 0; i < count; i++) {
			TextNode node = ((TextNode [])pieces)[i];
			outputstream.writeChars(indent + "Node" + i + " : \r\n");
			if (node != null)
				node.dump(outputstream, indent + "\t");
			else
				outputstream.writeChars(indent + "\tnull\r\n");
		}

	}
	
	protected TextPiece getPiece(int offset) {
		int nodeindex = findPieceIndex(offset);
		TextNode node = ((TextNode [])pieces)[nodeindex];
		return (TextPiece) node.getPieceAt(offset - ends[nodeindex - 1]);
	}

	protected TextNode newNode() {
		return new TextNode();
	}

	
	/**
	 * When a deletion ends where the previous delete command starts, as with repeated backspace,
	 * it is folded into that command so one undo restores both; otherwise a new command is
	 * returned. In both cases the text is removed before any merge.
	 */
	@Override
	public UndoCommand replaceSpan( int offset, int length, UndoCommand current ) {
		TextTreeDeleteCommand command = null;
		if (current != null && current instanceof TextTreeDeleteCommand) {
			command = (TextTreeDeleteCommand)current;
			if ( !command.checkContinuance(offset, length) ) {			
				System.out.println("fail to checkContinuance");
				command = deleteText( offset, length );
			}else{
				TextTreeDeleteCommand next = deleteText( offset, length );
				command.merge( next );
			}
		} else {
			command = deleteText( offset, length );
		}
		return command;
	}
	
	/**
	 * Used by redo; an out-of-range request is ignored and no command is made.
	 */
	protected void removeText(int offset,int length){
		if(offset >= 0 && offset + length <= textLength()){
			int index = findPieceIndex(offset);
			removeFromNode(offset,index,length);
		}	
	}
	

	/**
	 * Walks the nodes from nodeIndex. A node whose whole text lies in the range is only counted;
	 * the others delete their share through deleteRange. The counted nodes are then removed with
	 * removeRange; if there are none, the later ends are shifted by -length.
	 */
	private void removeFromNode(int offset,int nodeIndex, int length) {
		int emptynodes = 0;
		int nodeoffset = offset;
		int lengthremaining = length;
		int curNodeIndex = nodeIndex;
		while (lengthremaining > 0) {
			int relativeNodeOffset = nodeoffset - ends[curNodeIndex - 1];// offset in node
			int l = Math.min(ends[curNodeIndex] - nodeoffset, lengthremaining);// length in the node
			if (l == ends[curNodeIndex] - ends[curNodeIndex - 1]) {
				emptynodes++;
			} else {
				// Cutting inside one piece leaves two pieces, so a node with no spare slot is
				// grown first.
				if (((TextNode [])pieces)[curNodeIndex].spareSlots() < 1)
					((TextNode [])pieces)[curNodeIndex].grow();
				((TextNode [])pieces)[curNodeIndex].deleteRange(relativeNodeOffset, l);
			}
			nodeoffset += l;
			lengthremaining -= l;
			curNodeIndex++;
		}
				
		if (lengthremaining <= 0) {
			curNodeIndex = nodeIndex;
			// When the range starts inside the first node and runs to its end, that node now ends
			// at offset and is left out of the shift, and any emptied nodes follow right after it.
			if(ends[curNodeIndex-1] != offset
					&& offset+length >= ends[curNodeIndex]) {
				ends[curNodeIndex] = offset;
				curNodeIndex++;
			}
			if (emptynodes <= 0) {
				shiftEnds( curNodeIndex, -length );
			} else {
				removeRange( curNodeIndex + emptynodes, emptynodes, length );
				count -= emptynodes;
			}
		}				
	}
	
	private TextPiece lastPiece() {
		TextPiece piece;
		if (count != 0) {
			TextNode node = (TextNode )pieces[count - 1];
			if (node.count != 0)
				piece = ((TextPiece [])node.pieces)[node.count - 1];
			else
				piece = null;
		} else {
			piece = null;
		}	
		return piece;
	}

	@Override
	protected int initialSize() {
		// The node list starts with 64 slots and, as getMaxSize shows, has no fixed cap.
		return 64;
	}

	@Override
	protected int getMaxSize() {
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Returns the absolute offset where the piece holding offset begins within node nodeIndex, or
	 * -1 when offset lies outside that node or nodeIndex is out of range.
	 */
	private int findPieceEnd(int nodeIndex, int offset) {
		int j;
		if (offset < ends[nodeIndex - 1] || offset >= ends[nodeIndex] || nodeIndex <= 0 || nodeIndex >= count) 
			j = -1;
		else {
			TextNode node = ((TextNode [])pieces)[nodeIndex];
			int nodeoffset = ends[nodeIndex - 1];
			int k = node.findPieceIndex(offset - nodeoffset);			
			j = node.ends[k - 1] + nodeoffset;		
		}
		return j;
	}

	
	@Override
	public CharSequence getTextRange(int offset, int length) {
	
		return new TextTreeCharSequence(offset, length);
	}

	@Override
	public int textLength() {
		// ends is cumulative, so its last entry is the whole text length.
		return ends[count-1];
	}

	
	/**
	 * Typing that continues at the end of the previous insert command extends that command instead
	 * of creating a new one; an empty sequence gives null.
	 */
	@Override
	public UndoCommand insertSpan(int offset, CharSequence sequence,
			UndoCommand current) {
		UndoCommand command2;
		if (sequence.length() == 0){
			command2 = null;
		} else {
			TextTreeInsertCommand command = null;
			if (current != null && current instanceof TextTreeInsertCommand) {
				command = (TextTreeInsertCommand)current;
				command2 = command;
				if ( !command.checkContinuance(offset) ) {
					System.out.println("fail to checkForContinuance");
					command2 = insertPieces(offset, sequence.length(), toPieces(sequence));
				}else{
					int textOffset;
					// extendPiece relies on the previous piece ending where this append to the
					// insert store begins.
					EditableCharSequence text = storage.getInsertContent();
					textOffset = text.textLength();
					text.append(sequence);
					
					// The piece is widened while it stays within MAX_PIECE_SIZE. A single typed
					// run longer than that returns null without changing the tree, although its
					// text is already in the store. Otherwise a new piece is inserted at offset.
					if(getPiece(offset-1).textLength()+sequence.length()<=MAX_PIECE_SIZE)						
						extendPiece( offset, sequence.length(), command );
					else if(sequence.length()>MAX_PIECE_SIZE){
						System.out.println("Insert size beyond "+MAX_PIECE_SIZE);
						return null;
					}else						
						insertPiece(offset,new TextPiece( text, textOffset, sequence.length() ), command);

				}
				return command2;
			} else{
				TextPiece[] pieces = toPieces(sequence);																	
				command2 = insertPieces(offset,sequence.length(),pieces);
				return command2;				
			}
		}
		return command2;
	}
	
	/**
	 * Returns a fresh command covering the inserted range.
	 */
	protected UndoCommand insertPieces( int offset,int length, TextPiece[] pieces ) {
		replaceText( offset, length, pieces );
		return new TextTreeInsertCommand( this, offset, length );
		
	}
	
	/**
	 * Builds new nodes, in text order, from lastnode (the part before the edit, from splitBefore),
	 * the new pieces, and firstnode (the part after it, from splitAfter). The node count is
	 * ceil(total/(max-1)) and each node gets up to ceil(total/count) pieces, which spreads them
	 * evenly; with getMaxSize() 64 and 130 pieces that is 3 nodes of up to 44 pieces. Returns null
	 * when there is nothing to place.
	 */
	private Vector mergeNodes( TextNode lastnode, TextPiece[] pieces,
			TextNode firstnode )
	{
		Vector v = new Vector();
		TextNode node = new TextNode();
		v.add(node);
		int length = pieces.length;
		// count - 1 leaves out each node's sentinel slot.
		if (lastnode != null)
			length += lastnode.count - 1;
		if (firstnode != null)
			length += firstnode.count - 1;
		if (length > 0) {
			int chunk = node.getMaxSize();
			int k = chunk - 2 + length;
			int l = chunk - 1;
			k /= l;
			l = length;
			length = l + k - 1;
			length /= k;	
			if (lastnode != null)
				fillNodes(v,(TextPiece[]) lastnode.pieces, 1, lastnode.count, length);
			fillNodes(v,pieces, 0, pieces.length, length);
			if (firstnode != null)
				fillNodes(v,(TextPiece[]) firstnode.pieces, 1, firstnode.count, length);								
		} else {
			v = null;
		}
		return v;
	}
	
	private TextPiece[] toPieces(CharSequence text) {		
		// Ceiling division: 1025 characters make 3 pieces of 512, 512 and 1.
		TextPiece[] pieces = new TextPiece[(text.length()+MAX_PIECE_SIZE-1)/MAX_PIECE_SIZE];
		EditableCharSequence sb = storage.getInsertContent();		
		int offset = sb.textLength();
		sb.append(text);
		int length = text.length();
		for(int i=0;i<pieces.length;i++){	
			int l = Math.min(MAX_PIECE_SIZE, length);
			pieces[i]= new TextPiece( sb,offset,l);
			offset += l;
			length -= l;
		}
		return pieces;
	}
	
	/**
	 * Replaces length nodes from startnodeindex with newnodes. It first opens or closes slots for
	 * the difference i, then writes each node and rebuilds its end from the previous slot's end;
	 * count changes by i.
	 */
	private void replaceNodes( int startnodeindex ,int length, Vector newnodes, int insertlength )
	{
		// Only replaces a run of nodes after the sentinel slot and within the tree; anything
		// else is ignored.
		if (insertlength > 0 && startnodeindex > 0
				&& startnodeindex < count && length > 0
				&& startnodeindex + length <= count) {
			int i = newnodes.size() - length;
			if (i >= 0) {
				while (spareSlots() < i) {
					grow();
				}
				insertGap(startnodeindex + length, i, insertlength);
			} else {
				removeRange( startnodeindex + length, -i, -insertlength );
			}

			for (int j = 0; j < newnodes.size(); j++) {
				TextNode nextNode = (TextNode) newnodes.elementAt(j);
				ends[startnodeindex] = ends[startnodeindex - 1] + nextNode.textLength();
				((TextNode [])pieces)[startnodeindex] = nextNode;
				startnodeindex++;
			}		
			count += i;
		}
	}
	
	protected void replaceWith( int offset,int orglength,  int length,Vector<TextPiece> pieces )
	{
		// An empty list leaves the text unchanged.
		if (pieces.size() <= 0)
			return;
		TextPiece[] piecesarray = new TextPiece[pieces.size()];
		pieces.toArray(piecesarray);
		
		// A positive orglength means partly cut pieces remain in the tree and are replaced;
		// otherwise the pieces are inserted at offset.
		if (orglength <= 0)
			replaceText( offset, length, piecesarray );
		else
			replacePieces(offset, orglength, length, piecesarray);
	}

	/**
	 * Reattaches the deserialized storage to the given temp directory and name; a null storage is
	 * skipped.
	 */
	public void load( TempDirectory tmp, String name,boolean editable)
	throws IOException {
		if(storage!=null){
			storage.attach(tmp,name, editable);
		}
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder("-----TextTree------\n");
		// Debug listing that skips the sentinel slot of the tree and of each node.
		for(int i=1;i<count;i++){
			TextNode node = (TextNode)pieces[i];
			sb.append("TextNode "+i+" "+ends[i]+"\n");
			for(int j= 1;j <node.count;j++){
				TextPiece piece = (TextPiece )node.pieces[j];
				sb.append("TextPiece "+j+" "+node.ends[j]+" "+piece.getString(0, piece.length)+"\n");
			}
		}
		return sb.toString();
	}

	private void writeState(ObjectOutputStream output) throws IOException {
		// Flush pending text to storage before the default write
		storage.flush();
		output.defaultWriteObject();
	}

	/**
	 * Java serialization calls this private hook, so storage is flushed before the fields are
	 * written.
	 */
	private void writeObject(ObjectOutputStream output) throws IOException {
		writeState(output);
	}
}
