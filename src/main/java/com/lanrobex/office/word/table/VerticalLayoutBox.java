/*
 * Stacks child boxes vertically and finds them by y position or by text offset. Children are kept
 * in BoxGroup runs of at most MAX_BOXES_PER_GROUP boxes, and each run caches its total height and
 * length so a lookup can skip whole groups before scanning boxes. The container's height and
 * length totals and a lazily rebuilt maxWidth are changed only through the nested iterator's
 * insert, remove, replace, updateSize and updateLength, all synchronized on the outer box. Each
 * iterator keeps a snapshot of the totals, and getTextOffset and getYOffset throw
 * ConcurrentModificationException once another iterator has changed them.
 */
package com.lanrobex.office.word.table;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import com.lanrobex.collect.LinkedObjectList;
import junit.framework.Assert;

public class VerticalLayoutBox extends BaseBox {

	/**
	 * A cursor between two boxes: textOffset and yOffset are the running offsets at the cursor,
	 * while currentTextOffset and currentY give the start of the box last returned, or -1 after a
	 * change.
	 */
	public class VerticalLayoutBoxIterator implements BoxIterator {

		/**
		 * True after nextCell, when the cursor lies after current, so size changes to current must
		 * also move the running offsets.
		 */
		protected boolean forward;
		protected int currentY = -1;
		protected int currentTextOffset = -1;
		protected BaseBox current = null;
		/**
		 * Size of the box passed by the last nextCell, which remove and replace subtract; it is
		 * zero after previousCell because the cursor already sits before that box.
		 */
		protected int lastHeight = 0;
		protected int lastLength = 0;
		protected ListIterator<BoxGroup> groupIterator;

		protected BoxGroup currentGroup;
		protected ListIterator<BaseBox> boxIterator;
		protected int textOffset;
		protected int yOffset;
		/**
		 * Snapshot of the container totals, kept in step by this iterator's own edits; a mismatch
		 * means another iterator changed the box.
		 */
		protected int expectedHeight;
		protected int expectedLength;

		@Override
		public void add(BaseBox object) {
			insert(object);
		}

		@Override
		public BaseBox next() {
			return nextCell();
		}

		@Override
		public BaseBox previous() {
			return previousCell();
		}

		@Override
		public void set(BaseBox object) {
			replace(object);
		}

		public VerticalLayoutBoxIterator(ListIterator<BoxGroup> groupIterator, BoxGroup currentGroup, ListIterator<BaseBox> boxIterator, int startYOffset, int textStartOffset) {
			synchronized (VerticalLayoutBox.this) {
				this.groupIterator = groupIterator;
				this.currentGroup = currentGroup;
				this.boxIterator = boxIterator;
				textOffset = textStartOffset;
				yOffset = startYOffset;

				currentTextOffset = textOffset;
				currentY = yOffset;
				expectedHeight = height;
				expectedLength = length;
			}
		}

		public void insert(BaseBox object) {
			/*
			 * Insert into the list before next() element.
			 */
			synchronized (VerticalLayoutBox.this) {
				// A full group is split first, using the cursor, so no group grows past the cap
				// and the new box goes into the group the cursor moves to.
				if (currentGroup.boxes.size() >= MAX_BOXES_PER_GROUP) {
					splitGroup();
				}
				final BoxGroup group = currentGroup;
				boxIterator.add(object);
				int h = object.getHeight();
				int l = object.getLength();
				group.height += h;
				group.length += l;
				// The cursor ends up after the inserted box, so the running offsets grow by its
				// size, and the start offsets stay unknown until the next step.
				yOffset += h;
				textOffset += l;

				currentTextOffset = -1;
				currentY = -1;
				current = null;

				height += h;
				// A stale maxWidth of -1 is left for getWidth to rebuild; a valid one only needs
				// comparing with the new box.
				if (maxWidth >= 0) {
					maxWidth = Math.max(maxWidth, object.getWidth());
				}
				length += l;

				expectedHeight += h;
				expectedLength += l;
			}
		}

		private void checkLengthUnchanged() {
			if (expectedLength != length) {
				throw new ConcurrentModificationException();
			}
		}

		private void checkHeightUnchanged() {
			if (expectedHeight != height) {
				throw new ConcurrentModificationException();
			}
		}

		/**
		 * Returns a new iterator starting at the text offset this iterator has
		 * reached.
		 * 
		 * @return a new {@link BoxIterator}
		 */
		public BoxIterator getIteratorAtTextOffset() {
			// Looks the offset up again from the top, so the returned iterator has fresh snapshots
			// and sits before the box that contains the offset.
			return findBoxAtTextOffset(textOffset);
		}

		public BaseBox current() {
			synchronized (VerticalLayoutBox.this) {
				// Stepping forward and then back returns the box after the cursor, leaves the
				// cursor before it and sets the start offsets to that box's start.
				nextCell();
				return previousCell();
			}
		}

		public int getTextOffset() {
			checkLengthUnchanged();
			if (currentTextOffset < 0) {
				throw new IllegalStateException();
			}
			return currentTextOffset;
		}

		/**
		 * Returns the vertical position of the current box within this box.
		 */
		public int getYOffset() {
			checkHeightUnchanged();
			if (currentY < 0) {
				throw new IllegalStateException();
			}
			return currentY;
		}

		public boolean hasNext() {
			synchronized (VerticalLayoutBox.this) {
				return groupIterator.hasNext() || boxIterator.hasNext();
			}
		}

		public boolean hasPrevious() {
			synchronized (VerticalLayoutBox.this) {
				boolean hasPrev = boxIterator.hasPrevious();
				if (!hasPrev) {
					// With no earlier box in this group, steps the group iterator back once to ask
					// whether an earlier group exists, then forward again to restore its place.
					groupIterator.previous();
					hasPrev = groupIterator.hasPrevious();
					groupIterator.next();
				}
				return hasPrev;
			}
		}

		public BaseBox nextCell() {
			synchronized (VerticalLayoutBox.this) {
				// When the current group is used up, moves to the first box of the next group.
				if (!boxIterator.hasNext()) {
					currentGroup = groupIterator.next();
					boxIterator = currentGroup.boxes.listIterator();
				}
				// The start offsets are taken before advancing; for example, at textOffset 10 a
				// box of length 5 gives currentTextOffset 10 and moves textOffset to 15.
				currentTextOffset = textOffset;
				currentY = yOffset;

				BaseBox result = boxIterator.next();
				int resultLength = result.getLength();
				int resultHeight = result.getHeight();
				textOffset += resultLength;
				yOffset += resultHeight;
				lastLength = resultLength;
				lastHeight = resultHeight;
				current = result;
				forward = true;
				return result;
			}
		}

		public int nextIndex() {
			throw new UnsupportedOperationException();
		}

		public void updateSize(int diffWidth, int diffHeight) {
			/*
			 * Update width and height for the current element.
			 */
			synchronized (VerticalLayoutBox.this) {
				if (current == null) {
					throw new IllegalStateException();
				}
				// Only after nextCell does the cursor lie below the box, so only then does its
				// height change shift yOffset.
				if (forward) {
					yOffset += diffHeight;
				}
				// Clearing current makes a further update, remove or replace throw
				// IllegalStateException until the next step.
				lastLength = lastHeight = 0;

				currentTextOffset = currentY = -1;

				currentGroup.height += diffHeight;
				expectedHeight += diffHeight;
				height += diffHeight;
				// a width change invalidates the cached maximum width
				if (diffWidth != 0) {
					maxWidth = -1;
				}
				current = null;
			}

		}
		
		public void updateLength(int diffSize){	
			synchronized (VerticalLayoutBox.this) {
				if (current == null) {
					throw new IllegalStateException();
				}
				// For example, after nextCell over a box that starts at 10 and has length 5, a
				// diffSize of 3 moves textOffset from 15 to 18.
				if (forward) {
					textOffset += diffSize;
				}
				lastLength = lastHeight = 0;
				currentTextOffset = currentY = -1;
				currentGroup.length += diffSize;
				expectedLength += diffSize;
				length += diffSize;
				current = null;
			}
			
		}

		public BaseBox previousCell() {
			synchronized (VerticalLayoutBox.this) {
				if (!boxIterator.hasPrevious()) {
					// move to the end of the preceding group
					groupIterator.previous();
					groupIterator.previous();
					currentGroup = groupIterator.next();
					boxIterator = currentGroup.boxes.descendingIterator();
				}

				BaseBox result = boxIterator.previous();
				// The cursor now sits before the returned box, so the running offsets and the
				// start offsets both become that box's start.
				yOffset -= result.getHeight();
				textOffset -= result.getLength();

				currentY = yOffset;
				currentTextOffset = textOffset;
				lastLength = lastHeight = 0;
				current = result;
				forward = false;
				return result;
			}
		}

		public int previousIndex() {
			throw new UnsupportedOperationException();
		}

		private void recomputeGroup(BoxGroup group) {
			// Sums every box in the group, which gives a group built by splitGroup correct cached
			// totals.
			ListIterator<BaseBox> boxesIt = group.boxes.listIterator();
			int height = 0;
			int size = 0;
			while (boxesIt.hasNext()) {
				final BaseBox box = boxesIt.next();
				height += box.getHeight();
				size += box.getLength();
			}
			group.height = height;
			group.length = size;
		}

		public void remove() {
			/*
			 * Remove current element. The current element can be obtained
			 * either by a next() or a previous() call.
			 */
			synchronized (VerticalLayoutBox.this) {
				if (current == null) {
					throw new IllegalStateException();
				}
				boxIterator.remove();
				// lastHeight and lastLength are non-zero only after nextCell, when the removed box
				// lay before the cursor.
				yOffset -= lastHeight;
				textOffset -= lastLength;
				lastLength = lastHeight = 0;
				currentTextOffset = currentY = -1;

				int boxL = current.getLength();
				currentGroup.length -= boxL;
				expectedLength -= boxL;
				length -= boxL;

				int h = current.getHeight();
				currentGroup.height -= h;
				expectedHeight -= h;
				height -= h;
				current = null;

				// The removed box may have been the widest, so the width is marked for a lazy
				// rebuild.
				maxWidth = -1;
				/*
				 * Remove the group if empty now.
				 */
				if (currentGroup.boxes.size() == 0 && groups.size() > 1) {
					// Removes the emptied group while keeping at least one, then continues at the
					// start of the following group or, when none follows, in the preceding group
					// through descendingIterator.
					groupIterator.previous();
					groupIterator.remove();
					if (groupIterator.hasNext()) {
						currentGroup = groupIterator.next();
						boxIterator = currentGroup.boxes.listIterator();
					} else {
						currentGroup = groupIterator.previous();
						boxIterator = currentGroup.boxes.descendingIterator();
						groupIterator.next();
					}
				}
			}
		}

		public void replace(BaseBox object) {
			/*
			 * Replace current element with the given object.
			 */
			synchronized (VerticalLayoutBox.this) {
				if (current == null) {
					throw new IllegalStateException();
				}

				boxIterator.set(object);
				// Swaps the old box's size for the new one at the cursor; for example, after
				// nextCell over a length-5 box ending at 15, a length-8 replacement moves
				// textOffset to 18.
				yOffset -= lastHeight;
				textOffset -= lastLength;
				if (forward) {
					yOffset += object.getHeight();
					textOffset += object.getLength();
				}
				lastLength = lastHeight = 0;
				currentTextOffset = currentY = -1;

				// The cached totals change by the difference; with old length 5 and new length 8,
				// the group, the snapshot and the container each gain 3.
				int diffL = object.getLength() - current.getLength();
				currentGroup.length += diffL;
				expectedLength += diffL;
				length += diffL;

				int heightDiff = object.getHeight() - current.getHeight();
				currentGroup.height += heightDiff;
				expectedHeight += heightDiff;
				height += heightDiff;
				maxWidth = -1;
				
				current = null;
			}

		}

		private void splitGroup() {
			// create a new group
			final BoxGroup newGroup = new BoxGroup();
			// The list returned by splitAt becomes a new group added after the current one; its
			// totals are summed and taken off the current group, and the cursor continues at the
			// new group's start.
			LinkedObjectList<BaseBox> secondList = currentGroup.boxes.splitAt(boxIterator);
			newGroup.boxes = secondList;
			recomputeGroup(newGroup);

			currentGroup.height -= newGroup.height;
			currentGroup.length -= newGroup.length;
			groupIterator.add(newGroup);
			currentGroup = newGroup;
			boxIterator = secondList.listIterator();
		}
	}

	protected static class BoxGroup {
		/*
		 * A run of consecutive boxes together with their total height and
		 * total length.
		 */

		int height;

		int length;
		LinkedObjectList<BaseBox> boxes = new LinkedObjectList<BaseBox>();
	}

	public static final int MAX_BOXES_PER_GROUP = 100;
	protected int height;
	protected int length;
	/**
	 * Width of the widest child, or -1 after a removal, a replacement or a width change has made
	 * it unknown.
	 */
	protected int maxWidth;

	protected List<BoxGroup> groups = new LinkedObjectList<BoxGroup>();

	@Override
	public BoxIterator getBoxAtPosition(int offsetX, int offsetY) {
		return findBoxAtPosition(offsetX, offsetY);
	}

	@Override
	public BoxIterator getBoxAtTextOffset(int textOffset) {
		return findBoxAtTextOffset(textOffset);
	}

	public VerticalLayoutBox() {
		// Starting with one empty group gives lookups on an empty box a group to return an
		// iterator for.
		BoxGroup emptyGroup = new BoxGroup();
		groups.add(emptyGroup);
	}

	private void recomputeMaxWidth() {
		VerticalLayoutBoxIterator it = findBoxAtTextOffset(0);
		maxWidth = 0;
		while (it.hasNext()) {
			maxWidth = Math.max(maxWidth, it.nextCell().getWidth());
		}
	}

	public VerticalLayoutBoxIterator findBoxAtPosition(int offsetX, int offsetY) {

		synchronized (this) {
			ListIterator<BoxGroup> groupIterator = groups.listIterator();
			BoxGroup group = null;

			int y = 0;

			int l = 0;
			boolean bFound = false;
			// Stops at the first group whose bottom lies below offsetY, with y and l holding the
			// sums of the groups above it.
			while (groupIterator.hasNext()) {
				group = groupIterator.next();
				if ((y + group.height) > offsetY) {
					bFound = true;
					break;
				}
				y += group.height;
				l += group.length;
			}

			// When no group reaches offsetY, the last group's size is taken back off so that the
			// box scan starts at that group's top.
			if (!bFound) {
				y -= group.height;
				l -= group.length;
			}

			ListIterator<BaseBox> boxIterator = group.boxes.listIterator();
			BaseBox box = null;
			int boxHeight = 0;
			bFound = false;

			while (boxIterator.hasNext()) {
				box = boxIterator.next();
				boxHeight = box.getHeight();
				if ((y + boxHeight) > offsetY) {
					bFound = true;
					break;
				}
				y += boxHeight;
				l += box.getLength();
			}

			// Likewise, a y past the end selects the last box, and its size is taken back off so
			// that y and l mark its start.
			if (!bFound && box != null) {
				y -= boxHeight;
				l -= box.getLength();
			}

			// Steps back so the iterator sits before the chosen box; for example, heights 20 and
			// 30 with offsetY 25 give the second box at y 20.
			if (box != null) {
				boxIterator.previous();
			}
			/*
			 * The iterator is positioned before the box found in the
			 * enclosing group
			 */
			return newIterator(groupIterator, group, boxIterator, y, l);
		}
	}

	public VerticalLayoutBoxIterator findBoxAtTextOffset(int textOffset) {
		synchronized (this) {
			ListIterator<BoxGroup> groupIterator = groups.listIterator();
			BoxGroup group = null;
			int yOffset = 0;
			int textOffsetOfBox = 0;
			while (groupIterator.hasNext()) {
				group = groupIterator.next();
				// A group is taken once its end passes textOffset; for example, group lengths 10
				// and 5 with offset 12 pick the second group with textOffsetOfBox 10.
				if (group.length + textOffsetOfBox > textOffset) {
					break;
				}
				if (!groupIterator.hasNext()) {
					// stop at the last group
					break;
				}
				yOffset += group.height;
				textOffsetOfBox += group.length;
			}
			ListIterator<BaseBox> boxIterator = group.boxes.listIterator();
			while (boxIterator.hasNext()) {
				final BaseBox box = boxIterator.next();
				final int textLength = box.getLength();
				// The cursor goes before the box that holds textOffset; an offset at or past the
				// end leaves the cursor after the last box, with the full length as its offset.
				if (textLength + textOffsetOfBox > textOffset) {
					boxIterator.previous();
					break;
				}
				yOffset += box.getHeight();
				textOffsetOfBox += textLength;
			}
			return newIterator(groupIterator, group, boxIterator, yOffset, textOffsetOfBox);
		}
	}

	protected VerticalLayoutBoxIterator newIterator(ListIterator<BoxGroup> groupIterator, BoxGroup group, ListIterator<BaseBox> boxIterator, int yOffset, int textOffsetOfBox) {
		return new VerticalLayoutBoxIterator(groupIterator, group, boxIterator, yOffset, textOffsetOfBox);
	}

	public int getHeight() {
		synchronized (this) {
			return height;
		}
	}

	public int getLength() {
		synchronized (this) {
			return length;
		}
	}

	public int getType() {
		return TYPE_CONTAINER;
	}

	public int getWidth() {
		synchronized (this) {
			// A value of -1 marks the cache as stale, and it is rebuilt here under the box lock.
			if (maxWidth < 0) {
				recomputeMaxWidth();
			}
			return maxWidth;
		}
	}

	@Override
	public void validate() {
		// Sums every group's boxes again, validating each box on the way, and asserts that the
		// sums match the group caches and the container totals.
		int allL = 0;
		int allH = 0;
		Iterator<BoxGroup> groupIter = groups.iterator();

		while (groupIter.hasNext()) {
			BoxGroup group = groupIter.next();
			int l = 0;
			int h = 0;

			Iterator<BaseBox> boxIter = group.boxes.iterator();
			while (boxIter.hasNext()) {
				BaseBox box = boxIter.next();
				box.validate();
				l += box.getLength();
				h += box.getHeight();
			}

			Assert.assertEquals(l, group.length);
			Assert.assertEquals(h, group.height);

			allL += l;
			allH += h;
		}
		Assert.assertEquals(allL, this.length);
		Assert.assertEquals(allH, this.height);
	}
	
	@Override
	protected void clear() {
		synchronized(this){
			// Empties each group's box list and then the group list itself, which leaves no groups
			// behind.
			ListIterator<BoxGroup> groupIt = groups.listIterator();
			while (groupIt.hasNext()) {
				final BoxGroup group = groupIt.next();
				group.boxes.clear();
			}
			groups.clear();
		}
		
		
	}
}
