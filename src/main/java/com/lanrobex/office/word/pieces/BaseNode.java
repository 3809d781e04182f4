package com.lanrobex.office.word.pieces;

import com.lanrobex.util.ArrayUtil;
import java.io.Serializable;

/**
 * Base class for the nodes of a position map: sorted offsets, each with its value.
 */
public abstract class BaseNode implements Serializable {

	private static final long serialVersionUID = 220586826401400294L;
	protected Object[] values;
	protected int[] offsets;
	protected int count;

	/**
	 * Constructs a new node with default capacity.
	 */
	public BaseNode() {
		int size = blockSize();
		values = new Object[size];
		offsets = new int[size];
	}

	/**
	 * E.g. capacity 600 with block 512 allocates 1024 slots; capacity 0 allocates none.
	 */
	protected BaseNode(int capacity) {
		// round the capacity up to whole blocks
		int bs = blockSize();
		bs *= (capacity + bs - 1) / bs;
		values = new Object[bs];
		offsets = new int[bs];
	}

	protected void append(int pos, Serializable value) {
		offsets[count] = pos;
		values[count] = value;
		++count;
	}

	/**
	 * Despite the name, rootIdx is any element index; elements from it to the end are adjusted.
	 */
	protected void addToOffsets(int rootIdx, int adj) {
		if (rootIdx >= 0) {
			for (int i = rootIdx; i < count; ++i) {
				offsets[i] += adj;
			}
		}
	}

	public void removeRange(int fromIndex, int toIndex) {
		if (fromIndex <= toIndex && fromIndex >= 0 && toIndex <= count) {
			// Removal is a gap move with a negative delta, taking out fromIndex up to toIndex
			// exclusive.
			insertGap(toIndex, fromIndex - toIndex);
		}
	}

	/**
	 * Reduces the offsets of all elements from rangeEnd on by len, unless that
	 * would move the element at rangeEnd onto or before the one before it.
	 */
	public void shiftBack(int rangeEnd, int len) {
		if (len >= 0) {
			if (rangeEnd != 0 && rangeEnd < count) {
				if (offsets[rangeEnd] - len > offsets[rangeEnd - 1]) {
					addToOffsets(rangeEnd, -len);
				}
			} else {
				addToOffsets(rangeEnd, -len);
			}
		}
	}

	public int putAt(int pos, Serializable value) {
		int idx = findIndex(pos);
		// An existing offset is overwritten in place; otherwise a slot opens keeping offsets
		// sorted.
		if (idx >= count || offsets[idx] != pos) {
			insertGap(idx, 1);
		}
		values[idx] = value;
		offsets[idx] = pos;
		return idx;
	}

	public int lastCp() {
		// -1 marks an empty node.
		return count > 0 ? offsets[count - 1] : -1;
	}

	public int firstCp() {
		return count > 0 ? offsets[0] : -1;
	}

	public int getSize() {
		return count;
	}

	public void growAt(int idx, int delta) {
		if (delta >= 0) {
			addToOffsets(idx, delta);
		}
	}

	public int getOffset(int idx) {
		return idx >= 0 && idx < count ? offsets[idx] : -1;
	}

	public Serializable getValueAt(int idx) {
		return idx >= 0 && idx < count ? (Serializable) values[idx] : null;
	}

	public boolean containsCp(int cp) {
		int idx = findIndex(cp);
		return idx < count && offsets[idx] == cp;
	}

	public int findIndex(int cp) {
		// An empty node always answers 0, which callers treat as "past the end".
		return count <= 0 ? 0 : ArrayUtil.binarySearch(offsets, cp, 0, count);
	}

	public Serializable getValueForCp(int cp) {
		int idx = findIndex(cp);
		return idx >= count ? null : getValueAt(idx);
	}

	/**
	 * Shifts the elements from idx on by delta places, growing the arrays in
	 * whole blocks when needed; a negative delta removes the elements before idx.
	 */
	protected void insertGap(int idx, int delta) {
		// Calls that would move elements before index 0 or start past count are ignored.
		if (idx >= 0 && idx <= count && idx + delta >= 0) {
			int len = count - idx;
			int newCount = count + delta;
			if (newCount > values.length) {
				int bs = blockSize();
				// E.g. 513 entries with block 512 grow the arrays to 1024.
				int newLen = bs * ((newCount + bs - 1) / bs);
				Object tmpValues[] = new Object[newLen];
				int tmpOffsets[] = new int[newLen];
				System.arraycopy(values, 0, tmpValues, 0, idx);
				System.arraycopy(offsets, 0, tmpOffsets, 0, idx);
				if (len > 0) {
					System.arraycopy(values, idx, tmpValues, idx + delta, len);
					System.arraycopy(offsets, idx, tmpOffsets, idx + delta, len);
				}
				values = tmpValues;
				offsets = tmpOffsets;
			} else if (len > 0) {
				System.arraycopy(values, idx, values, idx + delta, len);
				System.arraycopy(offsets, idx, offsets, idx + delta, len);
			}
			// Clears slots freed by a shrink so the removed values are not kept reachable.
			for (int i = newCount; i < count; ++i) {
				values[i] = null;
			}
			count = newCount;
		}
	}

	protected abstract int blockSize();
}
