/*
 * Maps non-negative positions to serializable values in two levels: a RootNode whose entries are
 * LeafNodes, with each leaf holding sorted positions relative to the previous leaf's last
 * position. Lookups pick a leaf through the root, convert the position with toLocal, search the
 * leaf and convert back with toCp. Inserts go through RootNode.insert, which splits a leaf once it
 * holds 512 entries. Range removal and length changes rewrite leaf and root offsets together so
 * that both levels stay sorted. Edits that can move entries bump modCount, which PositionIterator
 * checks on each call, and the map is written and read as a flat list of leaves.
 */
package com.lanrobex.office.word.pieces;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

public class PositionMap implements PositionStore, Externalizable {

	protected static final int NODE_CAPACITY = 512;
	protected static final int LEAF_CAPACITY = NODE_CAPACITY;
	protected static final int ROOT_CAPACITY = 64;

	private static final long serialVersionUID = 5109354346102899578L;
	/**
	 * A new map starts with one empty leaf, which isEmpty and put read without a size check.
	 */
	protected RootNode root = new RootNode();
	/**
	 * Bumped by edits that can move existing entries, so open iterators fail fast; appending past
	 * the last position does not bump it unless it splits a full leaf.
	 */
	protected int modCount;

	@Override
	public Object get(int pos) {
		return getValue(pos);
	}

	@Override
	public void deleteRange(int startPos, int endPos) {
		if (startPos >= 0 && endPos >= startPos) {
			modCount++;
			// With shift set, positions after the range move back by endPos - startPos, unless
			// that would bring a key onto the one before it. For example, deleting 10..15 turns a
			// later key at 40 into 35.
			root.updateRange(startPos, endPos, true);
		}
	}

	public Serializable getValue(int pos) {
		Serializable found = null;
		if (pos >= 0) {
			// Returns null for a negative position or when findIndex picks no leaf; otherwise it
			// returns the leaf's value at the slot findIndex gives for the local position.
			int rootIdx = root.findIndex(pos);
			if (rootIdx < root.getSize()) {
				LeafNode node = (LeafNode) root.getValueAt(rootIdx);
				// Leaves after the first hold positions relative to the previous leaf's last
				// position. With leaf 0 ending at 100, pos 130 is searched as 30 in leaf 1.
				found = node.getValueForCp(root.toLocal(rootIdx, pos));
			}
		}
		return found;
	}

	@Override
	public int getStart(int pos) {
		int result = -1;
		if (pos >= 0) {
			int rootIdx = root.findIndex(pos);
			if (rootIdx < root.getSize()) {
				LeafNode node = (LeafNode) root.getValueAt(rootIdx);
				if (node != null) {
					int valueIdx = node.findIndex(root.toLocal(rootIdx, pos));
					if (valueIdx < node.getSize()) {
						// Returns the absolute position of the entry that findIndex selects, or -1
						// when pos is negative or no entry is found.
						result = root.toCp(rootIdx, node.getOffset(valueIdx));
					}
				}
			}
		}
		return result;
	}

	@Override
	public PositionListIterator iterator(int cp) {
		return cp >= 0 ? new PositionIterator(cp) : null;
	}

	@Override
	public int countInRange(int startPos, int endPos) {
		// Counts the slots between the ones findIndex gives for startPos and endPos, summed across
		// leaves: the rest of the start leaf, every leaf in between, and the slots before endPos
		// in the end leaf. Returns -1 for a negative start or a reversed range.
		int result = 0;
		if (startPos < 0) {
			result = -1;
		} else if (endPos < startPos) {
			result = -1;
		} else {
			int rootIdx = root.findIndex(startPos);
			if (rootIdx < root.getSize()) {
				LeafNode node = (LeafNode) root.getValueAt(rootIdx);
				if (node != null) {
					int targetRoot = root.findIndex(endPos);
					if (targetRoot != rootIdx) {
						result += node.getSize() - node.findIndex(root.toLocal(rootIdx, startPos));
						++rootIdx;
					} else {
						// In a single leaf, starting negative here and adding the end slot below
						// gives endIdx - startIdx. For example, slots 3 and 8 count 5.
						result -= node.findIndex(root.toLocal(rootIdx, startPos));
					}
					while (rootIdx < targetRoot) {
						result += (node = (LeafNode) root.getValueAt(rootIdx)).getSize();
						++rootIdx;
					}
					// If endPos lies past the last leaf, the leaves already summed run to the end
					// and nothing more is added.
					if (targetRoot < root.getSize()) {
						node = (LeafNode) root.getValueAt(targetRoot);
						if (node == null) {
							result = -1;
						} else {
							result += node.findIndex(root.toLocal(targetRoot, endPos));
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public int previousKey(int pos) {
		int result = -1;
		if (pos < 0) {
			result = -1;
		} else {
			int rootIdx = root.findIndex(pos);
			if (rootIdx < root.getSize()) {
				LeafNode node = (LeafNode) root.getValueAt(rootIdx);
				if (node == null) {
					return -1;
				}
				// The key before the selected slot is returned as an absolute position; -1 when
				// the slot is past the leaf's entries.
				int valueIdx = node.findIndex(root.toLocal(rootIdx, pos));
				if (valueIdx >= node.getSize()) {
					return -1;
				}
				if (valueIdx > 0) {
					valueIdx = node.getOffset(valueIdx - 1);
					return root.toCp(rootIdx, valueIdx);
				}
			}
			// otherwise the key before is the last one of the previous leaf
			if (rootIdx > 0 && ((LeafNode) root.getValueAt(rootIdx - 1)).getSize() > 0) {
				// A root offset is the last position in its leaf, so it is already absolute and
				// needs no toCp. When pos is past every leaf, this gives the last key in the map.
				result = root.getOffset(rootIdx - 1);
			}
		}
		return result;
	}

	@Override
	public boolean isEmpty() {
		// Reads only leaf 0, which the root keeps even after updateRange empties it.
		return ((LeafNode) root.getValueAt(0)).getSize() == 0;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads the layout writeExternal writes: the leaf count, then for each leaf its root
		// offset, its size and that many pairs of local offset and value.
		int n = in.readInt();
		RootNode root = new RootNode(n);
		for (int i = 0; i < n; ++i) {
			int offset = in.readInt();
			int size = in.readInt();
			// The capacity is rounded up to whole 512-entry blocks, and append only fills slots in
			// order, so the stream must already be sorted.
			LeafNode node = new LeafNode(size);
			for (int j = 0; j < size; ++j) {
				node.append(in.readInt(), (Serializable) in.readObject());
			}
			root.append(offset, node);
		}
		// The new root replaces the old one only after the whole stream is read, so a failed read
		// leaves the map unchanged.
		this.root = root;
	}

	@Override
	public void clearRange(int startPos, int endPos) {
		if (startPos >= 0 && endPos >= startPos) {
			modCount++;
			// Removes the covered entries but keeps the positions of later entries, unlike
			// deleteRange.
			root.updateRange(startPos, endPos, false);
		}
	}

	@Override
	public void put(Object value, int pos) {
		put((Serializable) value, pos);
	}

	public void put(Serializable value, int pos) {
		// Null values and negative positions are ignored. On an empty map root.lastCp() is
		// Integer.MIN_VALUE, so the first put counts as an append and leaves modCount alone.
		// Replacing the value at the last position also leaves it alone.
		if (value != null && pos >= 0) {
			// An insert before the current end, or an append that splits the full last leaf, can
			// shift iterator indexes; other appends keep them valid.
			if (pos < root.lastCp() || pos > root.lastCp()
					&& ((LeafNode) root.getValueAt(root.getSize() - 1)).getSize() >= LEAF_CAPACITY) {
				modCount++;
			}
			// insert picks the leaf, splits it when full, and keeps the leaf's root offset equal
			// to its last position.
			root.insert(value, pos);
		}
	}

	@Override
	public void adjustLength(int pos, int delta) {
		// Adds delta to the selected entry and to every later one in that leaf, and to the root
		// offsets from that leaf on. Later leaves are relative to those root offsets, so they move
		// without being touched. For example, keys 10, 20, 30 with adjustLength(15, 5) become 10,
		// 25, 35; a negative delta is ignored.
		if (pos >= 0 && delta >= 0) {
			int rootIdx = root.findIndex(pos);
			if (rootIdx < root.getSize()) {
				LeafNode node = (LeafNode) root.getValueAt(rootIdx);
				if (node != null) {
					int valueIdx = node.findIndex(root.toLocal(rootIdx, pos));
					if (valueIdx < node.getSize()) {
						node.growAt(valueIdx, delta);
						root.growAt(rootIdx, delta);
					}
				}
			}
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		int n = root.getSize();
		out.writeInt(n);
		for (int i = 0; i < n; ++i) {
			// Leaf offsets are written as stored, relative to the previous leaf, so readExternal
			// rebuilds the nodes without conversion.
			out.writeInt(root.getOffset(i));
			LeafNode node = (LeafNode) root.getValueAt(i);
			int size = node.getSize();
			out.writeInt(size);
			for (int j = 0; j < size; ++j) {
				out.writeInt(node.getOffset(j));
				out.writeObject(node.getValueAt(j));
			}
		}
	}

	/**
	 * The root node of this map holds the leaves; each element of its offsets
	 * array is the position of the last value stored in the corresponding leaf.
	 */
	protected static class RootNode extends BaseNode {

		private static final long serialVersionUID = -4198727218589353036L;

		/**
		 * Constructs an empty Root
		 */
		public RootNode() {
			// starts with one empty leaf
			LeafNode node = new LeafNode();
			// Any real position sorts after Integer.MIN_VALUE, so insert falls back to this leaf,
			// and its first put raises the offset to that position.
			offsets[0] = Integer.MIN_VALUE;
			values[0] = node;
			count = 1;
		}

		protected RootNode(int capacity) {
			super(capacity);
		}

		/**
		 * Removes the entries between the slots findIndex gives for start and end, in one leaf or
		 * across several. With shift set, positions from there on also move back by end - start.
		 */
		public void updateRange(int start, int end, boolean shift) {
			if (start <= end) {
				int len = end - start;
				int off = findIndex(start);
				int end1 = findIndex(end);
				if (off == end1) {
					if (off < count) {
						LeafNode leaf = (LeafNode) getValueAt(off);
						int cp = leaf.findIndex(toLocal(off, start));
						int end2 = leaf.findIndex(toLocal(off, end));
						// If the end slot is past the leaf's entries, nothing is removed.
						if (end2 >= leaf.getSize() || cp > end2) {
							return;
						}
						leaf.removeRange(cp, end2);
						if (shift) {
							// The leaf's entries from cp on are shifted first, then the root
							// offsets from this leaf on, which also moves every later leaf.
							leaf.shiftBack(cp, len);
							shiftBack(off, len);
						}
					}
				} else if (off < end1 && off < count) {
					LeafNode node = (LeafNode) getValueAt(off);
					int cp = node.findIndex(toLocal(off, start));
					if (cp < node.getSize()) {
						// A start slot above 0 keeps the head of the start leaf. Its tail is cut,
						// its root offset is set to its new last position, and it is skipped by
						// the leaf removal below; at slot 0 the whole leaf goes.
						if (cp > 0) {
							node.removeRange(cp, node.getSize());
							offsets[off] = toCp(off, node.lastCp());
							++off;
						}
						if (end1 >= count) {
							// When end lies past every leaf and leaf 0 would be removed, it is
							// emptied and kept instead, with its offset reset as in a new root.
							if (off == 0) {
								node.removeRange(0, node.getSize());
								offsets[0] = Integer.MIN_VALUE;
								++off;
							}
						} else {
							LeafNode node1 = (LeafNode) getValueAt(end1);
							cp = node1.findIndex(toLocal(end1, end));
							if (cp >= node1.getSize()) {
								return;
							}
							// The end leaf's offsets are relative to the leaf before it. Once
							// leaves off..end1-1 are gone, they become relative to the leaf before
							// off, so they grow by the difference of the two bases; bases 100 and
							// 40 give newLength 60.
							int newLength = toCp(end1, 0) - toCp(off, 0);
							node1.removeRange(0, cp);
							// Clearing only rebases the entries, while deleting also moves the
							// kept entries back by len in the same pass.
							if (!shift) {
								node1.growAt(0, newLength);
							} else {
								node1.addToOffsets(0, -len + newLength);
							}
						}
						// Drops the start leaf when it was not kept, and every leaf between it and
						// the end leaf.
						removeRange(off, end1);
						if (shift) {
							shiftBack(off, len);
						}
						if (off != count) {
							// the result of this check is not used
							LeafNode last = (LeafNode) getValueAt(off);
							int end4 = toCp(off, last.lastCp());
							if (end4 == offsets[off]) {
							}
						}
					}
				}
			}
		}

		@Override
		protected int blockSize() {
			return ROOT_CAPACITY;
		}

		public int toCp(int rootIdx, int valueIdx) {
			// Leaf 0 holds absolute positions; later leaves add the last position of the previous
			// leaf.
			return rootIdx > 0 ? valueIdx + offsets[rootIdx - 1] : valueIdx;
		}

		public int toLocal(int rootIdx, int cp) {
			return rootIdx > 0 ? cp - offsets[rootIdx - 1] : cp;
		}

		public void insert(Serializable value, int cp) {
			if (count > 0) {
				int rootIdx = findIndex(cp);
				// When findIndex gives no leaf, the value goes into the last one.
				if (rootIdx == count) {
					--rootIdx;
				}
				LeafNode node = (LeafNode) getValueAt(rootIdx);
				int localCp = toLocal(rootIdx, cp);
				// A full leaf is split only for a new position; replacing an existing position
				// goes through putAt even at capacity.
				if (node.getSize() >= LEAF_CAPACITY && !node.containsCp(localCp)) {
					// full leaf: split it and put the new half right after it
					int newIdx = rootIdx + 1;
					LeafNode newNode = new LeafNode();
					// The root slot is opened before split so the sibling has a place. If split
					// throws, the slot at newIdx is closed again, since a negative delta removes
					// the elements before the index, and the error is rethrown.
					insertGap(newIdx, 1);
					try {
						node.split(localCp, value, newNode);
					} catch (RuntimeException e) {
						insertGap(newIdx + 1, -1);
						throw e;
					}
					values[newIdx] = newNode;
					// This line must run before the next one. toCp(newIdx, ...) adds
					// offsets[rootIdx], and split stored the sibling's offsets relative to the
					// left leaf's new last position.
					offsets[rootIdx] = toCp(rootIdx, node.lastCp());
					offsets[newIdx] = toCp(newIdx, newNode.lastCp());
				} else {
					node.putAt(localCp, value);
					// Raises the leaf's root offset when cp is past its last position, as on an
					// append or the first put into a new map.
					if (cp > offsets[rootIdx]) {
						offsets[rootIdx] = cp;
					}
				}
			}
		}
	}

	protected static class LeafNode extends BaseNode {

		private static final long serialVersionUID = -3406592172252283699L;

		public LeafNode() {
			super();
		}

		protected LeafNode(int capacity) {
			super(capacity);
		}

		@Override
		protected int blockSize() {
			return LEAF_CAPACITY;
		}

		/**
		 * Moves the upper half of this node into sibling and inserts value at
		 * localCp into the half it belongs to.
		 */
		public void split(int localCp, Serializable value, LeafNode sibling) {
			// Splits at midPos = count / 2: a full leaf of 512 keeps 256 entries and moves 256,
			// and the new value joins the half its slot falls in, making that half 257. Sibling
			// offsets are rebased by delta, the kept half's last local position.
			if (count > 1) {
				int idx = findIndex(localCp);
				int midPos = count >> 1;
				int sibCount = count - midPos;
				int delta = offsets[midPos - 1];
				if (idx < midPos) {
					// The upper half is copied and cut first; the new value is then inserted into
					// the kept lower half.
					sibling.insertGap(0, sibCount);
					for (int i = 0; i < sibCount; ++i) {
						sibling.offsets[i] = offsets[midPos + i] - delta;
					}
					System.arraycopy(values, midPos, sibling.values, 0, sibCount);
					removeRange(midPos, count);
					insertGap(idx, 1);
					offsets[idx] = localCp;
					values[idx] = value;
				} else {
					// The new value goes to sibling slot idx - midPos, between the entries copied
					// before and after it. For example, idx 300 puts it at sibling slot 44.
					int different = idx - midPos;
					sibling.insertGap(0, sibCount + 1);
					for (int i = 0; i < different; ++i) {
						sibling.offsets[i] = offsets[midPos + i] - delta;
					}
					System.arraycopy(values, midPos, sibling.values, 0, different);
					sibling.offsets[different] = localCp - delta;
					sibling.values[different] = value;
					for (int i = different; i < sibCount; ++i) {
						sibling.offsets[i + 1] = offsets[midPos + i] - delta;
					}
					System.arraycopy(values, idx, sibling.values, different + 1, count - idx);
					removeRange(midPos, count);
				}
			}
		}
	}

	protected class PositionIterator implements PositionListIterator {

		private int nodeIndex;
		private int rootIndex;
		/**
		 * A snapshot of the map's modCount. checkValidity compares against it, so any counted edit
		 * after creation makes later calls throw ConcurrentModificationException.
		 */
		private int modCount = PositionMap.this.modCount;

		public PositionIterator(int cp) {
			// rootIndex and nodeIndex give the leaf and slot of the entry next() returns. A
			// position past the last leaf leaves rootIndex at the root size, so hasNext is false.
			rootIndex = root.findIndex(cp);
			if (rootIndex < root.getSize()) {
				LeafNode node = (LeafNode) root.getValueAt(rootIndex);
				nodeIndex = node.findIndex(root.toLocal(rootIndex, cp));
			}
		}

		@Override
		public void add(Object obj) {
			insertValue((Serializable) obj);
		}

		public void insertValue(Serializable value) {
			// Editing through the iterator is not supported; add, set and remove all throw.
			throw new UnsupportedOperationException();
		}

		protected final void checkValidity() {
			if (modCount != PositionMap.this.modCount) {
				throw new ConcurrentModificationException();
			}
		}

		@Override
		public int currentPosition() {
			checkValidity();
			if (rootIndex >= root.getSize()) {
				throw new NoSuchElementException();
			}
			// Returns the absolute position of the entry the next call to next() returns.
			LeafNode node = (LeafNode) root.getValueAt(rootIndex);
			int offset = node.getOffset(nodeIndex);
			return root.toCp(rootIndex, offset);
		}

		@Override
		public boolean hasNext() {
			checkValidity();
			return rootIndex < root.getSize();
		}

		@Override
		public boolean hasPrevious() {
			checkValidity();
			return nodeIndex > 0 || rootIndex > 0 && ((LeafNode) root.getValueAt(0)).getSize() > 0;
		}

		public Serializable nextValue() {
			checkValidity();
			if (rootIndex >= root.getSize()) {
				throw new NoSuchElementException();
			}
			LeafNode node = (LeafNode) root.getValueAt(rootIndex);
			Serializable value = node.getValueAt(nodeIndex);
			++nodeIndex;
			// Moving to the next leaf as soon as this one is used up puts the cursor on that
			// leaf's first slot rather than one past this leaf's end.
			if (nodeIndex == node.getSize()) {
				++rootIndex;
				nodeIndex = 0;
			}
			return value;
		}

		@Override
		public Object next() {
			return nextValue();
		}

		@Override
		public int nextIndex() {
			// Only leaf and slot are tracked, so list indexes are not available.
			throw new UnsupportedOperationException();
		}

		public Serializable previousValue() {
			checkValidity();
			Serializable value;
			if (nodeIndex <= 0) {
				if (rootIndex <= 0) {
					throw new NoSuchElementException();
				}
				--rootIndex;
				LeafNode node = (LeafNode) root.getValueAt(rootIndex);
				if (node.getSize() > 0) {
					// Stepping back across a leaf boundary lands on the previous leaf's last
					// entry. As in ListIterator, the cursor then sits on the returned entry, so
					// next() would return it again.
					nodeIndex = node.getSize() - 1;
					value = node.getValueAt(nodeIndex);
				} else {
					value = node;
				}
			} else {
				--nodeIndex;
				LeafNode node = (LeafNode) root.getValueAt(rootIndex);
				value = node.getValueAt(nodeIndex);
			}
			return value;
		}

		@Override
		public Object previous() {
			return previousValue();
		}

		@Override
		public int previousIndex() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(Object obj) {
			setValue((Serializable) obj);
		}

		public void setValue(Serializable value) {
			throw new UnsupportedOperationException();
		}
	}

}
