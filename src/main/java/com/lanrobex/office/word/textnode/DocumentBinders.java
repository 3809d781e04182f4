/*
 * Records which elements cover each character position of a text, storing element sets per run in
 * a range store and, when enabled, zero-length elements at exact positions in a point store.
 * applyRange and unapplyRange add or remove one element over a span; they are wrapped in undoable
 * commands. startElement and endElement open and close an element against an open-ended final run.
 * deleteRanges saves the entries it removes into an ElementBinder that insertInto can put back,
 * and shiftRanges makes room for inserted text. The iterators walk runs and element lists and are
 * tied to modCount, which the mutating methods bump, and the query methods report element spans.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.collect.IntList;
import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.util.ValidityGuard;
import com.lanrobex.office.word.formatting.ExtendedPropertyIds;
import com.lanrobex.office.word.layout.geometry.TextRange;
import com.lanrobex.office.word.pieces.PositionListIterator;
import com.lanrobex.office.word.pieces.PositionMap;
import com.lanrobex.office.word.pieces.PositionStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * Range runs are keyed by their last position: the code treats rangeTree.getStart(i) as the key of
 * the run covering i and previousKey(i) + 1 as that run's first position, so keys 9 and 19
 * describe runs 0..9 and 10..19.
 */
public class DocumentBinders implements Serializable
{
	private static final long serialVersionUID = 616337074825428505L;

	/**
	 * Two distinct shared empty holders stand in for missing holders; being different instances
	 * lets the iterators tell the first and second holder apart by identity.
	 */
	private static final ElementSet emptyStartHolder = new ElementSet();
	private static final ElementSet emptyEndHolder = new ElementSet();

	private static ElementSet emptyStartHolder()
	{
		// The shared holder is handed out only while it is still empty; once something has been
		// added to it, null is returned instead.
		return emptyStartHolder.isEmpty() ? emptyStartHolder : null;
	}

	private static ElementSet emptyEndHolder()
	{
		return emptyEndHolder.isEmpty() ? emptyEndHolder : null;
	}

	/**
	 * Used by findRange to pick the first matching element.
	 */
	public static interface Predicate
	{
		boolean accept(Object element);
	}

	/**
	 * Span of one element; for ranges end is one past the last covered position, for point
	 * elements start and end are equal.
	 */
	public static class RangeSpan implements Serializable
	{
		private static final long serialVersionUID = 3070219821302809956L;
		int start;
		int end;
		Object props;

		@Override
		public boolean equals(Object obj)
		{
			// Equality depends only on the identity of props; positions are ignored.
			return ((RangeSpan) obj).props == props ? true : false;
		}

		public int getEnd()
		{
			return end;
		}

		public Object getProps()
		{
			return props;
		}

		public int getStart()
		{
			return start;
		}

		@Override
		public String toString()
		{
			return "startPos: " + start + " endPos: " + end + " props: " + ((ExtendedPropertyIds) props).toString();
		}
	}

	/**
	 * Allows to capture internal state of trees.
	 */
	public static class ElementBinder implements Serializable
	{
		private static final long serialVersionUID = 3201168036614433341L;
		/**
		 * Position where the deleted text began; moves left when a later deletion is merged in
		 * front.
		 */
		private int startCp;
		/**
		 * Number of leading entries that belong to the point store; the rest belong to the range
		 * store.
		 */
		private int restoredCount;
		/**
		 * Total deleted length, summed over merged deletions.
		 */
		private int length;
		/**
		 * Parallel to elements: the key each holder had before the deletion.
		 */
		private IntList positions = new IntList();
		private ArrayList elements = new ArrayList();

		private ElementBinder()
		{
		}

		public void clear()
		{
			positions.clear();
			elements.clear();
		}

		public void removeFrom(DocumentBinders rangestree)
		{
			// Cuts the same span out again, using the binder's current start and length.
			rangestree.collapseRange(startCp, length);
		}

		/**
		 * Records the holders themselves, not copies, for every key from the run covering i up to
		 * but excluding key j.
		 */
		private void collectElements(PositionStore store, int i, int j)
		{
			PositionListIterator bindersit = store.iterator(i);

			while (bindersit.hasNext())
			{
				int k = bindersit.currentPosition();
				if (k >= j)
					break;
				elements.add(bindersit.next());
				positions.append(k);
			}
		}

		/**
		 * Point entries are restored before range entries, matching the order in which deleteRanges
		 * collected them. Without a point tree, a binder holding point entries is not applied at
		 * all.
		 */
		public void insertInto(DocumentBinders rangestree)
		{
			if (rangestree.pointTree != null)
			{
				// The point holder at startCp was merged by collapseRange; it is dropped before
				// the gap is reopened because the saved entries bring back both the original
				// holder and the one from the end of the span.
				rangestree.pointTree.clearRange(startCp, startCp + 1);
				rangestree.pointTree.adjustLength(startCp, length);
				for (int i = 0; i < restoredCount; i++)
					rangestree.pointTree.put(elements.get(i), positions.get(i));
			}
			else if (restoredCount != 0)
				return;

			// Reopens length positions at startCp, after which the saved holders go back at their
			// original keys.
			rangestree.rangeTree.adjustLength(startCp, length);
			for (int j = restoredCount; j < elements.size(); j++)
				rangestree.rangeTree.put(elements.get(j), positions.get(j));

			// Restores the left boundary: if the run covering startCp - 1 runs on into the
			// restored text, it is split at startCp - 1 with a copy of the holder that follows the
			// restored text.
			if (startCp > 0 && restoredCount < elements.size())
			{
				if (rangestree.rangeTree.getStart(startCp - 1) >= startCp)
				{
					ElementSet elementset = rangestree.getHolderAt(startCp + length);
					rangestree.rangeTree.put(elementset.copy(), startCp - 1);
				}
				// When the holder before startCp equals the first restored range holder, the key
				// at startCp - 1 is removed so the two runs merge into one.
				if (((ElementSet) rangestree.rangeTree.get(startCp - 1)).equals(elements.get(restoredCount)))
					rangestree.rangeTree.clearRange(startCp - 1, startCp);
			}
		}
	}

	/**
	 * Walks firstHolder then secondHolder as one list; in this file firstHolder is a range holder
	 * and secondHolder the point holder at the same position. Adding, setting and removing are not
	 * supported.
	 */
	private class ElementIterator extends ValidityGuard implements BoundedListIterator
	{

		protected ElementSet firstHolder;
		protected ElementSet secondHolder;
		protected ElementSet currentHolder;
		protected int index;

		public ElementIterator(ElementSet elementset, ElementSet elementset1)
		{
			firstHolder = elementset;
			secondHolder = elementset1;
			// Starts directly in secondHolder when firstHolder is empty; when both are empty
			// hasNext is false at once.
			currentHolder = firstHolder.isEmpty() == false ? firstHolder : secondHolder;
		}

		@Override
		public void add(Object obj)
		{
			addElement((Serializable) obj);
		}

		public void addElement(Serializable addition)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		protected int currentToken()
		{
			// The outer modCount is the token checkValidity compares, so the iterator is tied to
			// the binders' state when it was made.
			return modCount;
		}

		@Override
		public boolean hasNext()
		{
			checkValidity();
			return index < currentHolder.size() ? true : false;
		}

		@Override
		public boolean hasPrevious()
		{
			checkValidity();
			// Going back is possible inside the current holder or, from the start of secondHolder,
			// into a non-empty firstHolder.
			return index > 0 || currentHolder == secondHolder && !firstHolder.isEmpty() ? true : false;
		}

		@Override
		public boolean isExhausted()
		{
			if (!hasNext())
				throw new NoSuchElementException();
			// True once iteration has moved into secondHolder, which means only point elements
			// remain.
			return currentHolder == secondHolder ? true : false;
		}

		@Override
		public Object next()
		{
			return nextElement();
		}

		public Serializable nextElement()
		{
			checkValidity();
			if (index >= currentHolder.size())
				throw new NoSuchElementException();
			Serializable addition = currentHolder.get(index++);
			// Switches to secondHolder as soon as firstHolder is used up, so hasNext reflects
			// secondHolder. With a firstHolder of size 2, the second call leaves index 2 == size,
			// so iteration moves to secondHolder at index 0.
			if (currentHolder == firstHolder && index == firstHolder.size())
			{
				currentHolder = secondHolder;
				index = 0;
			}
			return addition;
		}

		@Override
		public int nextIndex()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object previous()
		{
			return previousElement();
		}

		public Serializable previousElement()
		{
			checkValidity();
			Serializable addition;
			if (index <= 0)
			{
				// Stepping back from the start of secondHolder returns firstHolder's last element
				// and leaves index on it, so next() followed by previous() returns the same
				// element.
				if (currentHolder == secondHolder && !firstHolder.isEmpty())
				{
					currentHolder = firstHolder;
					index = firstHolder.size() - 1;
					addition = currentHolder.get(index);
				}
				else
				{
					throw new NoSuchElementException();
				}
			}
			else
			{
				index--;
				addition = currentHolder.get(index);
			}
			return addition;
		}

		@Override
		public int previousIndex()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(Object obj)
		{
			setElement((Serializable) obj);
		}

		public void setElement(Serializable serializable)
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Inner class, so redo and undo act on the DocumentBinders instance that created the command.
	 */
	public class RangeAddCommand extends UndoCommand
	{

		private static final long serialVersionUID = 932813837749344123L;
		protected int startCp;
		protected int endCp;
		/**
		 * The element being added, passed as prop to applyRange and unapplyRange.
		 */
		protected Serializable bookmarkName;
		protected TextDocument textDocument;

		protected RangeAddCommand()
		{
		}

		@Override
		public void clear()
		{
			this.bookmarkName = null;
		}

		/**
		 * Tells the document which paragraphs changed; a point element (startCp == endCp) still
		 * reports length 1 so its paragraph is refreshed.
		 */
		protected void applyToDocument()
		{
			if (textDocument != null)
			{
				if (startCp != endCp)
				{
					textDocument.notifyParagraphsChanged(startCp, endCp - startCp);
				}
				else
				{
					textDocument.notifyParagraphsChanged(startCp, 1);
				}
			}
		}

		@Override
		public void redo()
		{
			applyRange(startCp, endCp, bookmarkName);
			applyToDocument();
		}

		@Override
		public void undo()
		{
			unapplyRange(startCp, endCp, bookmarkName);
			applyToDocument();
		}
	}

	/**
	 * Inverse of RangeAddCommand: redo removes the element and undo adds it back.
	 */
	public class RangeRemoveCommand extends RangeAddCommand
	{

		private static final long serialVersionUID = -4218077754651141067L;

		protected RangeRemoveCommand()
		{
			super();
		}

		@Override
		public void redo()
		{
			super.undo();
		}

		@Override
		public void undo()
		{
			super.redo();
		}
	}

	private class RangeIterator extends ValidityGuard implements IndexedIterator
	{
		private int cursor;
		private final int limit;

		@Override
		public Object next()
		{
			return nextRange();
		}

		/**
		 * A negative start or an end before the start makes cursor and limit both -1, so hasNext
		 * is false at once.
		 */
		public RangeIterator(int i, int j)
		{
			if (i >= 0)
			{
				if (j >= i)
				{
					cursor = i;
					limit = j;
				}
				else
				{
					cursor = -1;
					limit = -1;
				}
			}
			else
			{
				cursor = -1;
				limit = -1;
			}
		}

		@Override
		protected int currentToken()
		{
			return modCount;
		}

		@Override
		public int getIndex()
		{
			checkValidity();
			if (!hasNext())
				throw new NoSuchElementException();
			return cursor;
		}

		@Override
		public boolean hasNext()
		{
			checkValidity();
			return cursor >= limit ? false : true;
		}

		/**
		 * Returns the elements for the run at cursor: those that ended just before it, those in
		 * its range holder, then its point elements. The cursor then advances by getRunLength.
		 */
		public GroupIterator nextRange()
		{
			ElementSet currentElements;
			ElementSet previousElements;
			int i;
			ElementSet nextElements;
			int j;
			checkValidity();
			if (!hasNext())
				throw new NoSuchElementException();
			currentElements = getHolderAt(cursor);
			// The point holder counts only when a point entry sits exactly at cursor.
			if (pointTree != null && pointTree.getStart(cursor) == cursor)
				nextElements = (ElementSet) pointTree.get(cursor);
			else
				nextElements = emptyEndHolder();
			// At position 0 previous and current may both be the shared empty holder, which
			// SpannedRangesIterator treats as "nothing ended here".
			if (cursor <= 0)
				previousElements = emptyStartHolder();
			else
				previousElements = getHolderAt(cursor - 1);
			j = getRunLength(cursor);
			// A negative run length means no run or point lies ahead, so the cursor jumps to limit
			// and iteration ends.
			if (j < 0)
				i = limit;
			else
				i = cursor + j;
			cursor = i;
			return new SpannedRangesIterator(previousElements, currentElements, nextElements);
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Puts in front of the range holder the elements of the previous holder (spanHolder) that are
	 * missing from it, that is, elements that ended just before this position.
	 */
	private class SpannedRangesIterator extends ElementIterator implements GroupIterator
	{
		private ElementSet spanHolder;

		public SpannedRangesIterator(ElementSet elementset, ElementSet elementset1, ElementSet elementset2)
		{
			super(elementset1, elementset2);
			// When previous and current are the same instance nothing ended here and spanHolder
			// stays null; otherwise iteration starts at the first previous element absent from the
			// current holder, if there is one.
			if (elementset != elementset1)
			{
				spanHolder = elementset;
				int i = skipMatching(0);
				if (i < spanHolder.size())
				{
					currentHolder = spanHolder;
					index = i;
				}
			}
			else
			{
				spanHolder = null;
			}
		}

		/**
		 * True for elements that do not come from the range holder: ended elements and point
		 * elements.
		 */
		@Override
		public boolean canSkip()
		{
			checkValidity();
			if (index >= currentHolder.size())
				throw new NoSuchElementException();
			else
				return currentHolder != firstHolder ? true : false;
		}

		@Override
		public boolean canRewind()
		{
			checkValidity();
			if (index >= currentHolder.size())
				throw new NoSuchElementException();
			if (currentHolder == firstHolder)
			{
				Serializable element = firstHolder.get(index);
				// A range element counts as starting here only when the previous holder does not
				// contain it; with no spanHolder none do.
				return spanHolder == null || spanHolder.contains(element) ? false : true;
			}
			if (currentHolder == secondHolder)
				return true;
			else
				return false;
		}

		@Override
		public Object next()
		{
			return nextElement();
		}

		@Override
		public Serializable nextElement()
		{
			Serializable addition = super.nextElement();
			// After an ended element, elements still present in the range holder are skipped; when
			// spanHolder runs out, iteration continues in the range holder, or in the point holder
			// if the range holder is empty.
			if (currentHolder == spanHolder)
			{
				index = skipMatching(index);
				if (index == spanHolder.size())
				{
					currentHolder = (firstHolder.isEmpty() == false ? firstHolder : secondHolder);
					index = 0;
				}
			}
			return addition;
		}

		/**
		 * Returns the first index from i whose spanHolder element is missing from firstHolder,
		 * spanHolder.size() if there is none, or -1 without a spanHolder.
		 */
		private int skipMatching(int i)
		{
			if (spanHolder != null)
				while (i < spanHolder.size())
				{
					if (!firstHolder.contains(spanHolder.get(i)))
						break;
					i++;
				}
			else
				i = -1;
			return i;
		}
	}

	/**
	 * Bumped by applyRange, startElement, endElement, collapseRange and shiftRanges; live
	 * iterators are checked against it.
	 */
	private int modCount;
	/**
	 * Present only when the first constructor flag is true; without it zero-length elements are
	 * not stored.
	 */
	private PositionStore pointTree;
	private PositionStore rangeTree;
	/**
	 * When false, shiftRanges gives inserted text only the elements shared by both neighbouring
	 * runs.
	 */
	private boolean mergeAdjacent;

	public DocumentBinders(boolean flag)
	{
		this(flag, true);
	}

	public DocumentBinders(boolean flag, boolean flag1)
	{
		if (flag)
			pointTree = new PositionMap();
		rangeTree = new PositionMap();
		mergeAdjacent = flag1;
	}

	/**
	 * Puts the holders as given, without copying, at the parallel positions.
	 */
	private void putEntries(PositionStore treeobj, ArrayList arraylist, IntList intarraylist)
	{
		int i = arraylist.size();
		for (int j = 0; j < i; j++)
			treeobj.put((ElementSet) arraylist.get(j), intarraylist.get(j));
	}

	/**
	 * Adds r to the point holder at startPos, creating a holder when no point entry sits exactly
	 * there.
	 */
	private void applyProps(int startPos, Serializable r) {

		if (pointTree != null) {
			if (pointTree.getStart(startPos) != startPos) {
				ElementSet elementset = new ElementSet();
				elementset.add(r);
				pointTree.put(elementset, startPos);
			} else {
				((ElementSet) pointTree.get(startPos)).add(r);
			}

		}
	}

	public void restoreRanges(ArrayList pointElements, IntList pointOffsets, ArrayList rangeElements, IntList rangeOffsets)
	{
		// Without a point store the point lists are ignored.
		if (pointTree != null)
			putEntries(pointTree, pointElements, pointOffsets);
		putEntries(rangeTree, rangeElements, rangeOffsets);
	}

	public void copyFrom(DocumentBinders rangesTree, int sourcePos, int count, int delta)
	{
		copyRanges(rangesTree, sourcePos, count, delta, null, null, null, null);
	}

	/**
	 * Holders whose keys run from the one covering sourcePos up to but excluding key count are
	 * copied and moved by delta - sourcePos. With sourcePos 10, count 20 and delta 100, key 15
	 * becomes 105. When lists are given, each copy and its new key are also recorded.
	 */
	public void copyRanges(DocumentBinders rangesTree, int sourcePos, int count, int delta, ArrayList pointElements, IntList pointOffsets, ArrayList rangeElements,
			IntList rangeOffsets)
	{
		if (pointTree != null)
			copyTreeRange(rangesTree.pointTree, pointTree, sourcePos, count, delta, pointElements, pointOffsets);
		copyTreeRange(rangesTree.rangeTree, rangeTree, sourcePos, count, delta, rangeElements, rangeOffsets);
	}

	/**
	 * The command is applied immediately through redo and returned so it can be undone.
	 */
	public RangeAddCommand addProps(int startPos, int endPos, Serializable bookmark, TextDocument textDocument)
	{
		RangeAddCommand cmd = new RangeAddCommand();
		cmd.startCp = startPos;
		cmd.endCp = endPos;
		cmd.bookmarkName = bookmark;
		cmd.textDocument = textDocument;
		cmd.redo();
		return cmd;
	}

	void applyRange(int m, int n, Serializable prop)
	{

		// A zero-length span needs the point store; reversed or negative spans are ignored.
		if (m == n && pointTree == null || m > n || m < 0)
			return;
		modCount++;
		if (m != n)
		{
			// Splits the run covering m - 1 when it runs on past it, so the span gets its own
			// keys; the copy keeps the two parts from sharing one set.
			if (m > 0 && getBoundary(m - 1) >= m)
			{
				ElementSet elementset;
				elementset = getHolderAt(m);
				rangeTree.put(elementset.copy(), m - 1);
			}
			if (n > 0)
			{
				if (getBoundary(n - 1) >= n)
				{
					ElementSet elementset1 = getHolderAt(n);
					rangeTree.put(elementset1.copy(), n - 1);
				}
				// Adds prop to every run from m through the one keyed at or after n - 1. With a
				// single run keyed 99 and applyRange(10, 20), the splits put keys at 9 and 19 and
				// only run 10..19 gets prop.
				PositionListIterator treeit = rangeTree.iterator(m);
				while (treeit.hasNext())
				{
					int k;
					k = treeit.currentPosition();
					((ElementSet) treeit.next()).add(prop);
					if (k < n - 1)
						continue;
					break;
				}
			}
		}
		else
		{
			applyProps(m, prop);
		}

	}

	/**
	 * Opens prop at m. The open-ended run keyed 0x7ffffffe holds open elements, so m must fall in
	 * it or beyond every run.
	 */
	public void startElement(int m, Serializable prop)
	{
		modCount++;
		if (m < 0 || m >= 0x7fffffff || getBoundary(m) < 0x7ffffffe)
			return;
		if (m > 0 && getBoundary(m - 1) >= m)
		{
			ElementSet prevHolder = getHolderAt(m);
			rangeTree.put(prevHolder.copy(), m - 1);
		}
		// Makes sure a key exists at 0x7ffffffe so the open elements have a holder of their own.
		if (getBoundary(0x7ffffffe) == 0x7fffffff)
		{
			ElementSet prevHolder1 = getHolderAt(0x7fffffff);
			rangeTree.put(prevHolder1.copy(), 0x7ffffffe);
		}
		ElementSet currentHolder = (ElementSet) rangeTree.get(m);
		// prop is added only when the holder covering m is that final holder.
		if (currentHolder == rangeTree.get(0x7ffffffe))
			currentHolder.add(prop);
	}

	private void copyTreeRange(PositionStore source, PositionStore target, int startPos, int endPos, int newPos, ArrayList arraylist, IntList intarraylist)
	{
		PositionListIterator jtreeit = source.iterator(startPos);
		while (jtreeit.hasNext())
		{
			int k = jtreeit.currentPosition();
			if (k < endPos)
			{
				// Copies the holder so source and target never share a set.
				ElementSet elementset = ((ElementSet) jtreeit.next()).copy();
				k = (newPos + k) - startPos;
				target.put(elementset, k);
				if (arraylist != null)
				{
					arraylist.add(elementset);
					intarraylist.append(k);
				}
			}
			else
			{
				return;
			}
		}
	}

	/**
	 * Saves the holders of the span before collapsing it. A previous binder can be merged in only
	 * when this deletion ends where that binder starts, as with repeated backspacing: earlier
	 * start 10, length 3, and delete(7, 3) give start 7, length 6. Any other binder returns null
	 * and is left unchanged.
	 */
	public ElementBinder deleteRanges(int startCp, int deletionLength, ElementBinder restoredBinder)
	{
		int restoredCount = 0;
		ArrayList restoredElements = null;
		IntList restoredPositions = null;
		ElementBinder deletedBinder;
		if (restoredBinder != null)
		{
			if (startCp + deletionLength != restoredBinder.startCp)
				return null;
			deletedBinder = restoredBinder;
			deletedBinder.startCp = startCp;
			deletedBinder.length += deletionLength;
			restoredCount = deletedBinder.restoredCount;
			restoredElements = deletedBinder.elements;
			restoredPositions = deletedBinder.positions;
			// Fresh lists so the new entries, which lie earlier in the text, come first; the older
			// ones are appended in their groups below.
			deletedBinder.elements = new ArrayList();
			deletedBinder.positions = new IntList();
		}
		else
		{
			deletedBinder = new ElementBinder();
			deletedBinder.startCp = startCp;
			deletedBinder.length = deletionLength;
		}

		int endCp = startCp + deletionLength;

		if (pointTree != null)
		{
			deletedBinder.collectElements(pointTree, startCp, endCp);

			if (restoredElements == null)
				/*
				 * save a copy of the point elements at the end of the range
				 */
			{
				// A copy of the point holder at the end of the span is kept, because collapseRange
				// merges that holder into the one at startCp.
				if (pointTree.getStart(endCp) == endCp)
				{
					ElementSet endHolder = (ElementSet) pointTree.get(endCp);
					deletedBinder.elements.add(endHolder.copy());
					deletedBinder.positions.append(endCp);
				}
			}
			else
			// reuse the point elements saved by the earlier binder
			{
				for (int m = 0; m < restoredCount; m++)
				{
					deletedBinder.elements.add(restoredElements.get(m));
					deletedBinder.positions.append(restoredPositions.get(m));
				}
			}

			// Point entries, including the saved end copy, come first; insertInto relies on this
			// count.
			deletedBinder.restoredCount = deletedBinder.elements.size();
		}

		deletedBinder.collectElements(rangeTree, startCp, endCp);
		if (restoredElements != null)
			for (int m = restoredCount; m < restoredElements.size(); m++)
			{
				deletedBinder.elements.add(restoredElements.get(m));
				deletedBinder.positions.append(restoredPositions.get(m));
			}

		collapseRange(startCp, deletionLength);

		return deletedBinder;
	}

	void collapseRange(int startCp, int deletionLength)
	{
		int endCp = startCp + deletionLength;
		modCount++;
		boolean flag = false;
		// When the run covering startCp ends inside the deletion, the run before the span may have
		// to be split off or merged with the run after it.
		if (startCp > 0)
		{

			int i = getBoundary(startCp);
			if (i < endCp)
			{
				ElementSet elementset1;
				if (getBoundary(startCp - 1) != i)
				{
					flag = true;
				}
				else
				{
					// startCp - 1 shares a run with startCp, so that holder is put at startCp - 1
					// to keep the part before the deletion; its old key is inside the span and is
					// removed below.
					elementset1 = getHolderAt(i);
					rangeTree.put(elementset1, startCp - 1);
					flag = getBoundary(i + 1) >= endCp ? false : true;
				}
				if (flag)
					if (getBoundary(startCp - 1) != startCp - 1)
					{
						// At this point startCp - 1 is expected to be a run key.
						throw new AssertionError();
					}
					else
					{
						ElementSet leftSpan = getHolderAt(startCp - 1);
						ElementSet rightSpan = getHolderAt(endCp);
						// If the holders on both sides of the deleted span are equal, removing the
						// key at startCp - 1 joins them into one run.
						if (leftSpan.equals(rightSpan))
							rangeTree.clearRange(startCp - 1, startCp);
					}
			}
		}

		rangeTree.deleteRange(startCp, endCp);

		if (pointTree != null)
		{
			ElementSet leftPointHolder;
			// The point holder at startCp is saved first because deleting the span removes it.
			if (pointTree.getStart(startCp) == startCp)
				leftPointHolder = (ElementSet) pointTree.get(startCp);
			else
				leftPointHolder = null;
			pointTree.deleteRange(startCp, endCp);

			// Its elements are merged into whichever point holder now sits at startCp, or a copy
			// is put back. With points {a} at 5 and {b} at 8, collapseRange(5, 3) leaves one
			// holder at 5 containing b and a.
			if (leftPointHolder != null)
				if (pointTree.getStart(startCp) == startCp)
				{
					ElementSet elementset4 = (ElementSet) pointTree.get(startCp);
					for (int j = 0; j < leftPointHolder.size(); j++)
						elementset4.add(leftPointHolder.get(j));
				}
				else
				{
					pointTree.put(leftPointHolder.copy(), startCp);
				}
		}
	}

	/**
	 * Closes prop at m. This happens only when m is in the final open run and that run's holder
	 * contains prop; any exception is printed and swallowed.
	 */
	public void endElement(int m, Serializable prop)
	{
		try
		{
			modCount++;
			if (m < 0 || getBoundary(m) != 0x7ffffffe)
				return;
			ElementSet theHolder = (ElementSet) rangeTree.get(m);
			if (theHolder.contains(prop) == false)
				return;
			if (m != 0)
			{
				// The open run also covers m - 1, so it is split: the copy at m - 1 keeps prop and
				// the final holder loses it.
				if (rangeTree.getStart(m - 1) >= m)
				{
					rangeTree.put(theHolder.copy(), m - 1);
					theHolder.remove(prop);
				}
				else
				{
					theHolder.remove(prop);
					ElementSet set1 = (ElementSet) rangeTree.get(m - 1);
					// If the run before m lacks prop, the element opened at m and closes there, so
					// it becomes a point element; if the holders now match, the runs are merged.
					if (!set1.contains(prop))
					{
						applyProps(m, prop);
						if (set1.equals(theHolder))
							rangeTree.clearRange(m - 1, m);
					}
				}
			}
			else
			{
				applyProps(0, prop);
				theHolder.remove(prop);
			}
			// An empty final holder is dropped along with its sentinel key.
			if (theHolder.isEmpty())
				rangeTree.clearRange(0x7ffffffe, 0x7fffffff);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each element's start is the first position of the first run containing it and its end is one
	 * past the last run containing it. With runs 0..9 {}, 10..19 {x} and 20..29 {x}, x gives 10 to
	 * 30. Point elements give start == end. The result is null if a point element was already
	 * recorded.
	 */
	public Collection<RangeSpan> getRangeList()
	{
		HashMap<Serializable, RangeSpan> rangeList = new HashMap<Serializable, RangeSpan>();
		PositionListIterator it = rangeTree.iterator(0);
		int p = 0;
		int k;
		while (it.hasNext())
		{

			int i = p;
			// p becomes the first position of the next run, while i keeps this run's start.
			p = it.currentPosition() + 1;
			ElementSet holder = (ElementSet) it.next();
			for (int j = 0; j < holder.size(); j++)
			{
				Serializable prop = holder.get(j);
				RangeSpan span = rangeList.get(prop);
				if (span == null)
				{
					span = new RangeSpan();
					rangeList.put(prop, span);
					span.props = prop;
					span.start = i;
				}
				span.end = p;

			}
		}

		if (pointTree != null)
		{
			it = pointTree.iterator(0);
			while (it.hasNext())
			{

				k = it.currentPosition();
				ElementSet pointElements = (ElementSet) it.next();
				for (int m = 0; m < pointElements.size(); m++)
				{
					Serializable pprop = pointElements.get(m);
					if (rangeList.get(pprop) != null)
						return null;
					RangeSpan prang = new RangeSpan();
					rangeList.put(pprop, prang);
					prang.props = pprop;
					prang.start = k;
					prang.end = k;
				}
			}
		}
		return rangeList.values();
	}

	/**
	 * end position of the holder covering <code>i</code>, or
	 * Integer.MAX_VALUE when there is none.
	 */
	private int getBoundary(int i)
	{
		int boundary = rangeTree.getStart(i);
		if (boundary < 0)
			boundary = 0x7fffffff;
		return boundary;
	}

	/**
	 * Returns the first accepted element in run order, then among point elements. The span covers
	 * only the run where the match was found, not every run containing it.
	 */
	public RangeSpan findRange(Predicate predicate)
	{

		PositionListIterator rngit = rangeTree.iterator(0);
		int j = 0;

		while (rngit.hasNext())
		{
			int k = j;
			j = rngit.currentPosition() + 1;
			ElementSet set1 = (ElementSet) rngit.next();
			for (int i = 0; i < set1.size(); i++)
			{
				Serializable prop = set1.get(i);
				if (!predicate.accept(prop))
					continue;
				RangeSpan range_count = new RangeSpan();
				range_count.props = prop;
				range_count.start = k;
				range_count.end = j;
				return range_count;
			}
		}

		if (pointTree != null)
		{
			rngit = pointTree.iterator(0);
			while (rngit.hasNext())
			{

				j = rngit.currentPosition();
				ElementSet pointElements = (ElementSet) rngit.next();
				for (int m = 0; m < pointElements.size(); m++)
				{

					Serializable pprop = pointElements.get(m);
					if (!predicate.accept(pprop))
						continue;

					RangeSpan range_found = new RangeSpan();
					range_found.props = pprop;
					range_found.start = j;
					range_found.end = j;
					return range_found;
				}
			}
		}
		return null;
	}

	/**
	 * Builds the span of the contiguous runs around i that contain the element.
	 */
	public RangeSpan getRangeOf(Serializable serializable, int i)
	{
		TextRange size = new TextRange();
		findSpanBounds(serializable, i, size);
		RangeSpan rangespan = new RangeSpan();
		rangespan.start = size.getStartOffset();
		rangespan.end = size.getEnd();
		rangespan.props = serializable;
		return rangespan;
	}

	/**
	 * Falls back to the shared empty holder, so callers that store the result put a copy.
	 */
	private ElementSet getHolderAt(int i)
	{
		ElementSet elementset = (ElementSet) rangeTree.get(i);
		if (elementset == null)
			elementset = emptyStartHolder();
		return elementset;
	}

	/**
	 * Lists the range elements at i followed by any point elements at i.
	 */
	public BoundedListIterator getElementsAt(int i)
	{
		ElementSet rh = getHolderAt(i);
		ElementSet ph;
		if (pointTree != null && pointTree.getStart(i) == i)
			ph = (ElementSet) pointTree.get(i);
		else
			ph = emptyEndHolder();
		return new ElementIterator(rh, ph);
	}

	/**
	 * Returns the first position of the run containing i, where the previous range key and the
	 * previous point key both end runs, or i itself when a point sits at i. With range keys 9 and
	 * 19 and a point at 14, i = 17 gives max(14, 9) + 1 = 15.
	 */
	public int getRunEnd(int i)
	{
		int j;
		if (pointTree == null)
		{
			j = rangeTree.previousKey(i) + 1;
		}
		else
		{
			if (pointTree.getStart(i) != i)
				j = Math.max(pointTree.previousKey(i), rangeTree.previousKey(i)) + 1;
			else
				j = i;
		}
		return j;
	}

	public IndexedIterator iterateAll()
	{
		return new RangeIterator(0, 0x7fffffff);
	}

	public IndexedIterator iterateBetween(int i, int j)
	{
		return new RangeIterator(i, j);
	}

	/**
	 * Walks forward and then backward from the run covering m over consecutive runs containing the
	 * element. With runs 0..9 {}, 10..19 {x}, 20..29 {x} and m = 15, the range is start 10, length
	 * 20. textRange is left untouched if no run covers m or the element is absent there.
	 */
	public void findSpanBounds(Serializable bookmarkName, int m, TextRange textRange)
	{

		PositionListIterator rngit = rangeTree.iterator(m);
		if (!rngit.hasNext())
			return;
		Serializable prop = bookmarkName;
		ElementSet set = (ElementSet) rngit.next();
		boolean matches = set.contains(prop);
		if (!matches)
			return;

		while (rngit.hasNext())
		{
			set = (ElementSet) rngit.next();
			matches = set.contains(prop);
			if (!matches)
			{
				// Steps back over the first run without the element so the next previous() lands
				// on the last run that has it.
				rngit.previous();
				break;
			}
		}
		rngit.previous();
		int sentinel = rngit.currentPosition();
		rngit = rangeTree.iterator(m);
		while (rngit.hasPrevious())
		{
			set = (ElementSet) rngit.previous();
			if (!set.contains(prop))
			{
				rngit.next();
				break;
			}
		}
		// The start is one past the key before the first matching run.
		m = rangeTree.previousKey(rngit.currentPosition()) + 1;
		textRange.set(m, sentinel - m + 1);
	}

	/**
	 * Distance from i to the next boundary: the end of the range run or the next point position,
	 * whichever is nearer. It is 1 when a point sits at i and -1 when neither exists. With range
	 * key 9 and a point at 4, i = 0 gives 4, i = 4 gives 1 and i = 5 gives 5.
	 */
	public int getRunLength(int i)
	{
		int j;
		if (pointTree == null)
		{
			j = rangeTree.getStart(i);
			if (j < 0)
				j = -1;
			else
				j = (j - i) + 1;
		}
		else
		{
			j = pointTree.getStart(i);
			if (j != i)
			{
				int k = rangeTree.getStart(i);
				if (k >= 0)
				{
					k++;
					if (j < 0)
						j = k - i;
					else
						j = Math.min(j, k) - i;
				}
				else if (j < 0)
					j = -1;
				else
					j -= i;
			}
			else
			{
				j = 1;
			}
		}
		return j;
	}



	public void shiftRanges(int m, int n)
	{
		modCount++;

		// Opens n positions at m; the code below treats the inserted text as covered by the holder
		// at m.
		rangeTree.adjustLength(m, n);
		if (!mergeAdjacent)
		{
			if (m != 0)
			{

				// Only an insertion at a run boundary is adjusted; text inserted inside a run
				// keeps that run's elements.
				if (getBoundary(m - 1) < m)
				{

					ElementSet leftHolder = getHolderAt(m - 1);
					ElementSet rightHolder = getHolderAt(m);
					// In each case the inserted text ends up with the elements common to both
					// neighbours. If the left holder contains the right one, nothing changes. If
					// the right holder contains the left one, the left run is extended over the
					// inserted text. Otherwise a new run keyed m + n - 1 gets the intersection.
					if (!leftHolder.containsAll(rightHolder))
					{
						if (!rightHolder.containsAll(leftHolder))
							leftHolder = leftHolder.intersect(rightHolder);
						else
							rangeTree.clearRange(m - 1, m);
						rangeTree.put(leftHolder, (m + n) - 1);
					}
				}
			}
			else
			{
				/*
				 * put an empty holder at position n - 1, so the n inserted
				 * characters are not covered by the elements found at 0
				 */

				ElementSet zeroHolder = getHolderAt(0);
				if (!zeroHolder.isEmpty())
				{
					// (n - 1 is the key that ends the inserted text.)
					rangeTree.put(new ElementSet(), n - 1);
				}

			}
		}
		if (pointTree != null)
			pointTree.adjustLength(m + 1, n);
	}

	public boolean isEmpty()
	{
		return rangeTree.isEmpty() && (pointTree == null || pointTree.isEmpty());
	}

	public boolean isSpanned(int m)
	{
		boolean ret = false;
		// A point entry at m counts as spanning it.
		if (pointTree != null && pointTree.getStart(m) == m)
		{
			ret = true;
		}
		else if (m != 0 && rangeTree.getStart(m - 1) < m)
		{
			/*
			 * position m is spanned when an element present at m - 1 is
			 * missing from the holder at m
			 */

			ElementSet endHolder = getHolderAt(m);

			// canSkip is true only for an element taken from the holder at m - 1 that the holder
			// at m lacks.
			SpannedRangesIterator it = new SpannedRangesIterator(getHolderAt(m - 1), endHolder, emptyEndHolder());
			boolean exit = false;
			while (!exit && it.hasNext())
			{

				if (it.canSkip())
				{

					ret = true;
					exit = true;
				}
				it.nextElement();
			}
		}
		return ret;
	}

	public boolean hasElementAt(int i)
	{
		ElementSet holder = getHolderAt(i);
		// True when the range holder at i is non-empty or a point entry sits exactly at i.
		return holder.isEmpty() && (pointTree == null || pointTree.getStart(i) != i) ? false : true;
	}

	private boolean coversRange(int m, int n, Serializable range)
	{
		TextRange rpos = new TextRange();
		findSpanBounds(range, m, rpos);
		// True only when the contiguous span of the element around m is exactly [m, n); the end of
		// the span is exclusive.
		return rpos.getStartOffset() == m && rpos.getEnd() == n;
	}

	/**
	 * The element is removed immediately, because redo of a RangeRemoveCommand runs unapplyRange.
	 */
	public RangeRemoveCommand createRangeCommand(RangeSpan range, TextDocument textDocument)
	{
		RangeRemoveCommand cmd = new RangeRemoveCommand();
		cmd.startCp = range.start;
		cmd.endCp = range.end;
		cmd.bookmarkName = (Serializable) range.props;
		cmd.textDocument = textDocument;
		cmd.redo();
		return cmd;
	}

	void unapplyRange(int m, int n, Serializable prop) {
		if (m != n) {
			// Removal happens only when the span matches the element's full contiguous span
			// exactly.
			if (!coversRange(m, n, prop))
				return;

			PositionListIterator it = rangeTree.iterator(m);
			while (it.hasNext())
			{
				int k = it.currentPosition();
				ElementSet set1 = (ElementSet) it.next();
				set1.remove(prop);
				if (k < n - 1)
					continue;

				// After prop is removed, the boundaries at n - 1 and m - 1 are merged when the
				// holders on their two sides have become equal.
				if (n > 0 && getBoundary(n - 1) == n - 1)
				{
					ElementSet set2 = getHolderAt(n - 1);
					ElementSet set3 = getHolderAt(n);
					if (set2.equals(set3))
						rangeTree.clearRange(n - 1, n);
					boolean flag1 = m != 0 && getBoundary(m - 1) != m - 1 || m <= 0 || getHolderAt(m - 1).equals(getHolderAt(m)) == false ? false
							: true;
					if (flag1)
					{
						m -= 1;
						rangeTree.clearRange(m, m + 1);
					}
				}
				return;
			}
		}
		if (pointTree != null) {
			// A holder with several elements loses prop; a holder whose only element is prop
			// itself, compared by identity, is removed along with its key.
			if (pointTree.getStart(m) == m)
			{
				ElementSet set = (ElementSet) pointTree.get(m);
				if (set.size() > 1)
					set.remove(prop);
				else if (set.size() == 1 && set.get(0) == prop)
					pointTree.clearRange(m, m + 1);
			}
		}
	}
}
