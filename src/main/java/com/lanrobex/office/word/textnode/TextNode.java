/*
 * Holds one node of a piece table: pieces[i] is a text piece and ends[i] is the running end offset
 * of the text through that piece. Slot 0 is a sentinel with end 0, so piece i spans ends[i-1] to
 * ends[i]. Ranges can be deleted, and pieces can be inserted or replaced, with piece pieces cut at
 * the edges. splitBefore and splitAfter copy out the text on either side of a position, and split
 * halves a node that has reached MAX_SIZE slots. Arrays grow in INITIAL_SIZE steps, with count
 * capped at MAX_SIZE.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.model.LengthProvider;

import java.io.DataOutputStream;

public class TextNode extends TextNodeBase {
	public static final int INITIAL_SIZE = 64;
	public static final int MAX_SIZE = 512;
	public static final int HALF_SIZE = 256;

	private static final long serialVersionUID = -3297025517406294565L;

	@Override
	protected LengthProvider[] newPieceArray(int size) {
		return allocPieceArray(size);
	}

	public TextNode() {
		super();
	}

	protected TextPiece[] allocPieceArray(int size) {
		return new TextPiece[size];
	}

	@Override
	public void validate() {
		super.validate();
		// Slot 0 always holds the empty sentinel
		for (int i = 1; i < count; i++) {
			((TextPiece[]) pieces)[i].clearCache();
		}
	}

	public void deleteRange(int pos, int size) {
		// Ranges that are empty, negative or past the end are ignored.
		if (pos < 0 || size <= 0 || pos >= textLength() || pos + size > textLength()) {
			return;
		}
		// Get the two pieces that the gap lies in
		int start = findPieceIndex(pos);
		int startLen = ends[start - 1];
		// Left remnant of the start piece: for a piece spanning 5 to 12 and pos 7, it keeps 2
		// characters.
		TextPiece first = pos <= startLen ? null : new TextPiece(((TextPiece[]) pieces)[start], 0, pos - startLen);
		int end = pos + size;
		TextPiece second = null;
		int last;
		if (end >= ends[count - 1]) {
			last = count - 1;
		} else {
			last = findPieceIndex(end - 1);
			if (end < ends[last]) {
				// Right remnant of the last piece: for a piece spanning 5 to 12 and end 10, it
				// starts at offset 5 and keeps 2 characters.
				second = new TextPiece(((TextPiece[]) pieces)[last], end - ends[last - 1]);
			}
		}

		// When the deletion falls inside one piece, both remnants need one extra slot. insertGap
		// shifts that piece and those after it up one and lowers their ends by size. Deleting 7 to
		// 10 in a piece spanning 5 to 12 gives remnant ends 7 and 9.
		if (start == last && first != null && second != null) {
			insertGap(start, 1, -size);
			pieces[start] = first;
			ends[start] = pos;
			pieces[start + 1] = second;
			count++;
		} else {
			// Fill in replacement start/end entries
			int vacant = start;
			// Counts the slots from start to last that are not refilled by a remnant; removeRange
			// then shifts later pieces down by that count and lowers their ends by size.
			int emptySlots = last - start + 1;
			if (first != null) {
				ends[vacant] = pos;
				pieces[vacant] = first;
				++vacant;
				--emptySlots;
			}
			if (second != null) {
				ends[vacant] = pos + second.textLength();
				pieces[vacant] = second;
				++vacant;
				--emptySlots;
			}
			// Squeeze out now empty slots
			removeRange(last + 1, emptySlots, size);
			count -= emptySlots;
		}
	}

	public void dump(DataOutputStream out, String indent) throws Exception {
		out.writeChars(indent + "Length : " + count + "\r\n");
		out.writeChars(indent + "Ends :");
		for (int j = 0; j < count; j++) {
			out.writeChars(" " + ends[j]);
		}
		out.writeChars("\r\n");
		out.writeChars(indent + "Pieces :\r\n");
		for (int j = 0; j < count; j++) {
			TextPiece piece = ((TextPiece[]) pieces)[j];
			out.writeChars(indent + "Piece" + j + " : \r\n");
			if (piece != null) {
				piece.dump(out, indent + "\t");
			} else {
				out.writeChars(indent + "\tnull\r\n");
			}
		}
	}

	public int spareCapacity() {
		// Slots left below HALF_SIZE; with count 200 it is 56, and 0 from 256 on.
		return count < HALF_SIZE ? HALF_SIZE - count : 0;
	}

	@Override
	protected int initialSize() {
		return INITIAL_SIZE;
	}

	public TextNode splitBefore(int pos) {
		if (pos == 0) {
			return null;
		}
		TextNode result = new TextNode();
		// Finds the piece holding the last character before pos. Whole pieces before it are
		// copied, then only its prefix of pos - ends[i-1] characters; this node is not changed.
		int i = findPieceIndex(pos - 1);
		result.ensureCapacity(i + 1);
		for (int j = 1; j < i; j++) {
			result.pushPiece(pieces[j]);
		}
		result.pushPiece(new TextPiece(((TextPiece[]) pieces)[i], 0, pos - ends[i - 1]));
		return result;
	}

	@Override
	protected int getMaxSize() {
		return MAX_SIZE;
	}

	public TextNode splitAfter(int pos) {
		if (pos == textLength()) {
			return null;
		}
		TextNode result = new TextNode();
		int i = findPieceIndex(pos);
		result.ensureCapacity(count - i + 1);
		// Suffix of the piece holding pos: for a piece spanning 5 to 12 and pos 8, it takes offset
		// 3 and length 4.
		result.pushPiece(new TextPiece(((TextPiece[]) pieces)[i], pos - ends[i - 1], ends[i] - pos));
		for (int j = i + 1; j < count; j++) {
			result.pushPiece((TextPiece) pieces[j]);
		}
		return result;
	}

	public void growLastPiece(int amount) {
		// Only the recorded end moves; the piece's own text must already be longer by amount.
		int newEnd = count - 1;
		ends[newEnd] += amount;
	}

	public void insertPiece(TextPiece piece, int pos) {
		int slots = 1;
		// The insert is skipped when the node is at MAX_SIZE or pos is beyond count. pos must be
		// at least 1, since ends[pos-1] is read.
		if (slots > availableSlots() || pos > count) {
			return;
		}
		if (slots > spareSlots()) {
			grow();
		}
		int len = piece.textLength();
		insertGap(pos, slots, len);
		ends[pos] = ends[pos - 1] + len;
		pieces[pos] = piece;
		count++;
	}

	public void replacePieces(int pos, int len, TextPiece[] replace) {
		if (replace.length + 1 > availableSlots()) {
			return;
		}
		int neededSpace = replace.length;
		// At the end of the text the replacements are simply appended.
		if (pos == ends[count - 1]) {
			while (spareSlots() < neededSpace) {
				grow();
			}
			for (int j = 0; j < replace.length; j++) {
				pushPiece(replace[j]);
			}
			return;
		}
		int i = findPieceIndex(pos);
		int ps = ends[i - 1];
		TextPiece firstPiece = pos <= ps ? null : new TextPiece(((TextPiece[]) pieces)[i], 0, pos - ps);
		if (firstPiece != null) {
			neededSpace++;
		}
		// The piece holding pos is cut into a head and a tail around the replacements. Slot i is
		// reused, so only neededSpace - 1 new slots are opened after it, and later ends are
		// shifted by len.
		TextPiece lastPiece = pos >= ends[i] ? null : new TextPiece(((TextPiece[]) pieces)[i], pos - ps);
		if (lastPiece != null) {
			neededSpace++;
		}
		while (spareSlots() < neededSpace - 1) {
			grow();
		}
		insertGap(i + 1, neededSpace - 1, len);
		if (firstPiece != null) {
			ends[i] = pos;
			pieces[i] = firstPiece;
			i++;
		}
		for (int j = 0; j < replace.length; j++) {
			TextPiece piece = replace[j];
			ends[i] = ends[i - 1] + piece.textLength();
			pieces[i] = piece;
			i++;
		}
		if (lastPiece != null) {
			ends[i] = ends[i - 1] + lastPiece.textLength();
			pieces[i] = lastPiece;
		}
		count += neededSpace - 1;
	}

	public boolean isHalfFull() {
		return count == HALF_SIZE;
	}

	public TextNode[] split() {
		// Only a node with all MAX_SIZE slots used splits. With mid 256, the first half gets
		// pieces 1 to 255 and the second gets 256 to 511, each behind its own sentinel.
		if (count == MAX_SIZE) {
			TextNode[] t = new TextNode[2];
			int mid = count / 2;
			t[0] = new TextNode(this, 1, mid);
			t[1] = new TextNode(this, mid, count);
			return t;
		}
		return null;
	}

	private TextNode(TextNode orig, int fromPiece, int toPiece) {
		if (fromPiece >= 1 && toPiece <= orig.count) {
			count = toPiece - fromPiece + 1;
			ends = new int[count];
			pieces = new TextPiece[count];
			ends[0] = 0;
			pieces[0] = null;
			System.arraycopy(orig.ends, fromPiece, ends, 1, toPiece - fromPiece);
			// The end before fromPiece is subtracted so the new node's offsets start at 0 again;
			// the arrays are sized exactly to count.
			int offset = orig.ends[fromPiece - 1];
			if (offset > 0) {
				for (int j = 1; j < count; j++) {
					ends[j] -= offset;
				}
			}
			System.arraycopy(orig.pieces, fromPiece, pieces, 1, toPiece - fromPiece);
		}
	}

}
