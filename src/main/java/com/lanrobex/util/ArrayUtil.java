package com.lanrobex.util;

/**
 * Array utilities.
 */
public class ArrayUtil
{
	/**
	 * Returns the index of the first element within
	 * [_offset, _offset + _length) that is not less than _key, or
	 * _offset + _length if there is none.
	 */
	public static int binarySearch(int[] _versions, int _key, int _offset, int _length) {
		int index = _offset + _length;
		int search = _offset - 1;
		while (index - search > 1) {
			// Invariant: elements at or below search are less than _key, those at or above index
			// are not.
			int pivot = (index + search) / 2;
			if (_versions[pivot] < _key) {
				search = pivot;
			} else {
				index = pivot;
			}
		}
		if (index == _offset + _length) {
			index = _offset + _length;
		} else if (_versions[index] == _key) {
		}
		return index;
	}
}
