package com.lanrobex.collect;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A linked list that supports object types rather than primitive integers. 
 *
 * @param <E> the object types in this list
 */
public class LinkedObjectList<E> implements List<E>
{
	/**
	 * Doubly linked node; head and tail sentinels carry a null value, which is why null elements
	 * are rejected.
	 */
	private static class Node<E>
	{
		Node<E> next;
		Node<E> prev;
		E value;
	}

	/**
	 * List iterator implementation.
	 */
	private class ElementIterator implements ListIterator<E>
	{
		/**
		 * the last element returned via next or previous; it can be removed
		 * or replaced. Reset to null after add or remove.
		 */
		Node<E> lastReturned;

		/**
		 * the element that will be returned by the next call to next. This
		 * element's previous will be returned by the next call to previous.
		 */
		Node<E> cursor;


		/**
		 * Create the iterator.
		 *
		 * @param start the node that will be returned by the next call to next
		 */
		public ElementIterator(Node<E> start)
		{
			cursor = start;
		}

		public void add(E value)
		{
			// Fails once the cursor node has been unlinked, because unlinked nodes have both links
			// cleared.
			checkValid();

			Node<E> element = new Node<E>();
			element.value = value;
			element.next = cursor;
			element.prev = cursor.prev;
			cursor.prev = element;
			// The cursor always has a predecessor, at least the head sentinel, so this link is
			// never null.
			element.prev.next = element;
			lastReturned = null;
			size++;
		}

		/**
		 * Checks the state of the iterator.
		 */
		private void checkValid()
		{
			// A node with both links null has been removed or cleared, so the iterator no longer
			// points into a list.
			if (cursor.next == null && cursor.prev == null)
			{
				throw new ConcurrentModificationException();
			}
		}

		public boolean hasNext()
		{
			checkValid();
			return cursor.next != null;
		}

		public boolean hasPrevious()
		{
			checkValid();
			// The node before the cursor is a real element only when it has its own predecessor;
			// otherwise it is the head sentinel.
			return cursor.prev.prev != null;
		}

		public E next()
		{
			checkValid();
			// The tail sentinel is the only node with no next, so reaching it means the end.
			if (cursor.next == null)
				throw new NoSuchElementException();

			lastReturned = cursor;
			E element = cursor.value;
			cursor = cursor.next;
			return element;
		}

		public int nextIndex()
		{
			throw new UnsupportedOperationException();
		}

		public E previous()
		{
			checkValid();
			if (cursor.prev.prev == null)
				throw new NoSuchElementException();

			cursor = cursor.prev;
			lastReturned = cursor;
			return cursor.value;
		}

		public int previousIndex()
		{
			throw new UnsupportedOperationException();
		}

		public void remove()
		{
			// A null value marks a node already removed, or a sentinel, so it cannot be removed
			// again.
			if (lastReturned == null || lastReturned.value == null)
				throw new IllegalStateException();

			// The cursor moves to the node after the removed one, keeping next() consistent
			// whether the last move was next or previous.
			cursor = lastReturned.next;
			lastReturned.next.prev = lastReturned.prev;
			lastReturned.prev.next = lastReturned.next;
			// Clearing the links lets other iterators still on this node detect the change through
			// checkValid.
			lastReturned.next = null;
			lastReturned.prev = null;
			lastReturned.value = null;
			lastReturned = null;
			size--;
		}

		public void set(E value)
		{
			checkValid();

			if (lastReturned == null || lastReturned.value == null)
				throw new IllegalStateException();

			lastReturned.value = value;
		}
	}

	/**
	 * Node serving as the head of the list (contains no value).
	 */
	Node<E> head;

	/**
	 * Node serving as the tail of the list (contains no value).
	 */
	Node<E> tail;
	
	/**
	 * The number of elements in the list.
	 */
	int size;

	@Override
	public boolean add(E value)
	{
		// Sentinels are created lazily, so a new or cleared list has null head and tail until
		// first use.
		ensureSentinels();
		
		// Null values are refused because a null value is used to recognise sentinels and removed
		// nodes.
		if (value == null) {
			throw new IllegalArgumentException();
		}

		Node<E> element = new Node<E>();
		element.value = value;
		Node<E> lastElement = tail.prev;
		lastElement.next = element;
		element.prev = lastElement;
		element.next = tail;
		tail.prev = element;
		size++;
		return true;
	}

	@Override
	public void add(int index, E obj)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends E> collection)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	@Override
	public boolean addAll(int i, Collection<? extends E> collection)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#clear()
	 */
	@Override
	public void clear()
	{
		// Every node, including both sentinels, is unlinked so live iterators fail on their next
		// call.
		Node<E> curElement = head;
		while (curElement != null)
		{
			Node<E> nextElement = curElement.next;
			curElement.next = null;
			curElement.prev = null;
			curElement.value = null;
			curElement = nextElement;
		}
		head = null;
		tail = null;
		size = 0;
	}

	/* (non-Javadoc)
	 * @see java.util.List#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object obj)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#containsAll(java.util.Collection)
	 */
	@Override
	public boolean containsAll(Collection<?> collection)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Walks from the first real node up to, but not counting, the tail sentinel; a list without
	 * sentinels counts as empty.
	 */
	private final void recountSize()
	{
		if (head != null) {
			size = 0;
			// Needs head.next to be non-null, which holds once sentinels exist.
			for (Node<E> element = head.next; element.next != null; element = element.next) {
				size++;
			}
		} else {
			size = 0;
		}
	}

	/* (non-Javadoc)
	 * @see java.util.List#get(int)
	 */
	@Override
	public E get(int index)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	@Override
	public int indexOf(Object obj)
	{
		throw new UnsupportedOperationException();
	}

	private final void ensureSentinels()
	{
		if (head == null)
		{
			head = new Node<E>();
			tail = new Node<E>();
			head.next = tail;
			tail.prev = head;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.util.List#isEmpty()
	 */
	@Override
	public boolean isEmpty()
	{
		return size == 0;
	}

	/* (non-Javadoc)
	 * @see java.util.List#iterator()
	 */
	@Override
	public Iterator<E> iterator()
	{
		return listIterator();
	}

	/* (non-Javadoc)
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	@Override
	public int lastIndexOf(Object obj)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#listIterator()
	 */
	@Override
	public ListIterator<E> listIterator()
	{
		ensureSentinels();
		// Starting at head.next places the cursor before the first element, or on the tail when
		// empty.
		return new ElementIterator(head.next);
	}

	/* (non-Javadoc)
	 * @see java.util.List#listIterator(int)
	 */
	@Override
	public ListIterator<E> listIterator(int i)
	{
		if (i < 0 || i > size) {
			throw new IndexOutOfBoundsException();
		}
		
		ensureSentinels();
		ListIterator<E> it;
		// Walks from whichever end is nearer; for size 10, index 4 starts from the front and index
		// 5 from the back.
		if (i < size >> 1)
		{
			it = listIterator();
			while (i > 0)
			{
				it.next();
				i--;
			}
		} else
		{
			// Starting on the tail and stepping back size minus i times leaves the cursor at index
			// i.
			ElementIterator iter = new ElementIterator(tail);
			while (i < size) {
				iter.previous();
				i++;
			}
			it = iter;
		}
		return it;
	}

	/* (non-Javadoc)
	 * @see java.util.List#remove(int)
	 */
	@Override
	public E remove(int index)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(Object obj)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(Collection<?> collection)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#retainAll(java.util.Collection)
	 */
	@Override
	public boolean retainAll(Collection<?> collection)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	@Override
	public E set(int i, Object obj)
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#size()
	 */
	@Override
	public int size()
	{
		return size;
	}

	/* (non-Javadoc)
	 * @see java.util.List#subList(int, int)
	 */
	@Override
	public List<E> subList(int start, int end)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Splits the list in two parts. The given list iterator, that belongs to 
	 * the list for which this method is called, separates the original list in two.
	 * The values right of the iterator position are cut and returned as a new
	 * list object of type LinkedObjectList.
	 * 
	 * Afterwards the given iterator points at the end of this list.
	 */
	public LinkedObjectList<E> splitAt(ListIterator<E> iterator)
	{
		LinkedObjectList<E> newList = new LinkedObjectList<E>();
		// The iterator must have come from this class, or the cast fails.
		ElementIterator iter = (ElementIterator) iterator;
		Node<E> nextElement = iter.cursor;
		// A cursor already on the tail means nothing follows, so an empty list is returned and
		// this one is unchanged.
		if (nextElement != tail)
		{
			iter.cursor = tail;
			// The old last-returned node may now belong to the other list, so remove and set are
			// disabled.
			iter.lastReturned = null;
			newList.ensureSentinels();
			// The node before the cut point stays in this list as its new last node; it may be the
			// head sentinel.
			Node<E> element = nextElement.prev;
			newList.head.next = nextElement;
			nextElement.prev = newList.head;
			nextElement = tail.prev;
			newList.tail.prev = nextElement;
			nextElement.next = newList.tail;
			tail.prev = element;
			element.next = tail;
			// Both sizes are counted again by walking, since the split moves an unknown number of
			// nodes.
			recountSize();
			newList.recountSize();
		}
		return newList;
	}

	/* (non-Javadoc)
	 * @see java.util.List#toArray()
	 */
	@Override
	public Object[] toArray()
	{
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.List#toArray(T[])
	 */
	@Override
	public <T> T[] toArray(T[] array)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Get an iterator positioned after the last element, to walk the list
	 * backwards with previous().
	 *
	 * @return an iterator where the previous element is the last element of
	 * the list.
	 */
	public ListIterator<E> descendingIterator()
	{
		ensureSentinels();
		ElementIterator it = new ElementIterator(tail);
		return it;
	}

}
