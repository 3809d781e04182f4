package com.lanrobex.collect;

import java.io.Serializable;

/**
 * Growable list of primitive ints backed by an array; only the first size slots of data are live,
 * the rest are spare capacity.
 */
public class IntList implements Serializable
{
	protected static final int DEFAULT_CAPACITY = 10;
	private static final long serialVersionUID = -5436321439824279811L;
	protected int size;
	protected int[]	data;

	public IntList()
	{
		this(IntList.DEFAULT_CAPACITY);
	}
	public IntList(int initSize)
	{
		data = new int[initSize];
	}

	/**
	 * @param value the value to append at the end of the list
	 */
	public void append(int value)
	{
		// Capacity is ensured before writing, so data[size] is always in range here.
		int newSize = size+1;
		ensureCapacity(newSize);
		data[size] = value;
		size = newSize;
	}

	public void add(int index, int value)
	{
		// An index outside 0..size is ignored silently; nothing is inserted and no exception is
		// thrown.
		if (index >= 0 && index <= size)
		{
			int newSize = size+1;
			ensureCapacity(newSize);
			// Elements from index onward shift one slot right; inserting at size needs no shift.
			if (index < size)
				System.arraycopy(data, index, data, index + 1, size - index);
			data[index] = value;
			size = newSize;
		}
	}

	/**
	 * Only resets the count; the array keeps its capacity and old values.
	 */
	public void clear()
	{
		size = 0;
	}

	/**
	 * @param minCapacity the ensured capacity
	 */
	public void ensureCapacity(int minCapacity)
	{
		if (minCapacity > data.length)
		{
			// Grows by half plus one, so an empty array of length 0 still grows; for example 10
			// becomes 16.
			int allocSize = data.length * 3 / 2 + 1;
			if (allocSize < minCapacity) {
				allocSize = minCapacity;
			}
			int newData[] = new int[allocSize];
			// Only the live prefix is copied, so values beyond size are not carried over.
			System.arraycopy(data, 0, newData, 0, size);
			data = newData;
		}
	}

	/**
	 * @param index  the index in the list
	 * @return the integer at the given index
	 */
	public int get(int index)
	{
		// Out-of-range reads fail with AssertionError rather than IndexOutOfBoundsException.
		if (index < 0 || index >= size)
			throw new AssertionError();
		return data[ index];
	}

	public boolean isEmpty()
	{
		return size == 0;
	}
	
	/**
	 * @param index the index to remove
	 * @return the value removed, or -1 if the index is out of range
	 */
	public int removeAt(int index)
	{
		// -1 is both the out-of-range result and a storable value, so a caller cannot tell them
		// apart by the result alone.
		int value = -1;
		if (index >= 0 && index < size)
		{
			value = data[ index];
			size--;
			if (index < size)
				System.arraycopy(data, index + 1, data, index, size - index);
		}
		return value;
	}

	public void removeAll()
	{
		size = 0;
	}

	/**
	 * @param index the index to replace
	 * @param value the new value
	 * @return the old value, or -1 if the index is out of range
	 */
	public int set(int index, int value)
	{
		int old = -1;
		if (index >= 0 && index < size)
		{
			old = data[index];
			data[index] = value;
		}
		return(old);
	}

	/**
	 * Explicitly sets the size of the list
	 * @param index the new size
	 */
	public void setSize(int index)
	{
		// Growing the size exposes whatever the array already holds in the new slots, which is
		// zero only for never-written slots.
		ensureCapacity(index);
		size = index;
	}

	/**
	 * @return the number of entries in the list
	 */
	public int size()
	{
		return size;
	}

	/**
	 * @return all entries of the list as comma separated values inside brackets
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if (size > 0)
		{
			sb.append("[");
			for (int i = 0; i < size; i++)
				sb.append( data[i]).append(", ");
			sb.append("]");
		}
		else
			sb.append("no CP");
		return sb.toString();
	}
}
