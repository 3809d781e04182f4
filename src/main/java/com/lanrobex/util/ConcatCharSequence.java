/*
 * Presents two sequences as one without copying. Indexes below first's length read from first; the
 * rest read from second, shifted by that length.
 */
package com.lanrobex.util;

/**
 * A concatenating character sequence concatenating two given character 
 * sequences.
 */
public class ConcatCharSequence implements CharSequence {

	CharSequence first;
	CharSequence second;
	int firstLength;

	public ConcatCharSequence(CharSequence first, CharSequence second) {
		this.first = first;
		this.second = second;
		// First's length is captured once here, while second's length is read on every length()
		// call.
		this.firstLength = first.length();
	}

	public char charAt(int index) {
		char c;
		if (index < firstLength) {
			c = first.charAt(index);
		} else {
			c = second.charAt(index - firstLength);
		}
		return c;
	}

	public int length() {
		return firstLength + second.length();
	}

	/**
	 * A range inside one part goes to that part's subSequence; a range straddling the seam becomes
	 * a new concatenation, e.g. "ab"+"cd" with subSequence(1,3) joins "b" and "c".
	 */
	public CharSequence subSequence(int start, int end) {
		CharSequence subSequence;
		if (end < firstLength) {
			subSequence = first.subSequence(start, end);
		} else {
			if (start < firstLength) {
				subSequence = new ConcatCharSequence(first.subSequence(start,
						firstLength),
						second.subSequence(0, end - firstLength));
			} else {
				subSequence = second.subSequence(start - firstLength, end
						- firstLength);
			}
		}
		return subSequence;
	}
}
