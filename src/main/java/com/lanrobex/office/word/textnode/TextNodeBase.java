package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.model.LengthProvider;
import com.lanrobex.util.ArrayUtil;

import java.io.Serializable;

/**
 * Base piece array whose slot 0 is an empty sentinel, so ends[i-1] is always readable for i ≥ 1.
 */
public abstract class TextNodeBase implements LengthProvider, Serializable {
	private static final long serialVersionUID = 2514352320551658240L;
	int[] ends;
	LengthProvider[] pieces;
	int count;

	protected void appendPiece(LengthProvider piece) {
		growIfFull();
		pushPiece(piece);
	}

	protected void pushPiece(LengthProvider piece) {
		ends[count] = ends[(count - 1)] + piece.textLength();
		pieces[count] = piece;
		count += 1;
	}

	protected int appendPieces(LengthProvider[] pieces) {
		return appendPieceRange(pieces, 0, pieces.length);
	}

	protected int appendPiecesFrom(LengthProvider[] pieces, int start) {
		return appendPieceRange(pieces, start, pieces.length - start);
	}

	protected int appendPieceRange(LengthProvider[] pieces, int start, int len) {
		// Appends at most as many pieces as fit under getMaxSize; the return value says how many
		// were taken.
		int available = Math.min(availableSlots(), len);
		int need = available;
		while (need > spareSlots()) {
			grow();
		}
		for (int j = start; j < start + available; j++) {
			LengthProvider piece = pieces[j];
			ends[count] = ends[count - 1] + piece.textLength();
			this.pieces[count] = piece;
			count += 1;
		}
		return available;
	}

	public void validate() {
		if ((pieces[0] != null) || (ends[0] != 0)) {
			return;
		}
		int i = 1;
		// Valid nodes have strictly rising ends and non-null pieces up to count.
		for (; (i < count) && (ends[i] > ends[(i - 1)]) && (pieces[i] != null); i++) {
		}
		if (i != count) {
			if (i != pieces.length) {
				System.out.println("Invalid TextNodeBase");
			}
			return;
		}
		// Slots past count must be cleared to 0 and null.
		for (; (i < pieces.length) && (ends[i] == 0) && (pieces[i] == null); i++) {
		}
		if (i != pieces.length) {
			System.out.println("Invalid TextNodeBase");
		}
	}

	private void resize(int newCapacity) {
		int[] newEnds = new int[newCapacity];
		LengthProvider[] newPieces = newPieceArray(newCapacity);
		System.arraycopy(this.ends, 0, newEnds, 0, this.count);
		System.arraycopy(this.pieces, 0, newPieces, 0, this.count);
		this.ends = newEnds;
		this.pieces = newPieces;
	}

	protected LengthProvider getPieceAt(int pos) {
		return pieces[findPieceIndex(pos)];
	}

	protected int findPieceIndex(int pos) {
		if ((pos < 0) || (pos > ends[(count - 1)])) {
			return -1;
		}
		// Position equal to an end belongs to the next piece, so a piece holds positions in
		// (ends[i-1], ends[i]].
		int i = ArrayUtil.binarySearch(ends, pos, 0, count);
		if (ends[i] == pos) {
			i++;
		}
		return i;
	}

	protected int spareSlots() {
		return ends.length - count;
	}

	public int availableSlots() {
		return getMaxSize() - count;
	}

	protected abstract int getMaxSize();

	protected LengthProvider getPieceByIndex(int i) {
		return pieces[i];
	}

	@Override
	public int textLength() {
		return ends[(count - 1)];
	}

	protected abstract int initialSize();

	protected void grow() {
		resize(ends.length + initialSize());
	}

	protected void growIfFull() {
		if (count == ends.length) {
			grow();
		}
	}

	protected void ensureCapacity(int size) {
		if ((size > getMaxSize()) || (count >= size)) {
			return;
		}
		int init = initialSize();
		// Rounds up to a multiple of initialSize; with 64, size 65 gives 128.
		resize((size + init - 1) / init * init);
	}

	protected void shiftEnds(int start, int delta) {
		for (int i = start; i < count; i++) {
			ends[i] += delta;
		}
	}

	public boolean isFull() {
		return count == getMaxSize();
	}

	protected void removeLast() {
		if (count <= 1) {
			return;
		}
		count -= 1;
		ends[count] = 0;
		pieces[count] = null;
	}

	/**
	 * Contract an array segment.
	 * 
	 * @param start
	 *            First element that gets shifted down.
	 * @param overwrite
	 *            Number of slots to shift the elements down by
	 * @param reduce
	 *            Number to reduce the ends by
	 */
	protected void removeRange(int start, int overwrite, int reduce) {
		if ((start < 0) || (start - overwrite < 0)) {
			return;
		}
		// Shift remaining piece info down
		int i = start;
		while (i < count) {
			pieces[(i - overwrite)] = pieces[i];
			// An end that would fall below zero stops the index advancing, so this loop does not
			// move past that slot.
			if (ends[i] - reduce >= 0) {
				ends[(i - overwrite)] = (ends[i] - reduce);
				i++;
			}
		}
		// Zero out the freed slots
		for (i = count - overwrite; i < count; i++) {
			pieces[i] = null;
			ends[i] = 0;
		}
	}

	/**
	 * Expand an array segment.
	 * 
	 * @param start
	 *            The first segment that gets shifted up.
	 * @param overwrite
	 *            Number of slots to shift the elements up by
	 * @param increase
	 *            The number to adjust the ends by.
	 */
	protected void insertGap(int start, int overwrite, int increase) {
		if (spareSlots() < overwrite) {
			return;
		}
		// Open hole to receive new piece
		int i = count - 1;
		int j = count - 1 + overwrite;
		// Copies from the top down so shifted entries are not overwritten before being moved.
		for (; i >= start; j--) {
			ends[j] = (ends[i] + increase);
			pieces[j] = pieces[i];
			i--;
		}
	}

	public TextNodeBase() {
		// Starts with only the sentinel, so textLength is 0 when empty.
		ends = new int[initialSize()];
		pieces = newPieceArray(initialSize());
		ends[0] = 0;
		pieces[0] = null;
		count = 1;
	}

	protected abstract LengthProvider[] newPieceArray(int size);
}
