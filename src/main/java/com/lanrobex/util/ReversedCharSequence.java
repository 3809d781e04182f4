/*
 * A view that reads source[offset, offset+length) backwards without copying. Note that setRange
 * takes an offset and a length, not an end index.
 */
package com.lanrobex.util;

/**
 * A CharSequence reversing another CharSequence.
 */
public class ReversedCharSequence implements CharSequence {

	private int length;
	private CharSequence source;
	private int offset;

	public ReversedCharSequence() {
	}

	public ReversedCharSequence(CharSequence source) {
		setSource(source);
	}

	public ReversedCharSequence(CharSequence source, int start, int length) {
		setRange(source, start, length);
	}

	public char charAt(int index) {
		// Example: source "abcde" with offset 1 and length 3 views "dcb"; index 0 reads source
		// index 3, 'd'.
		return source.charAt(offset + length - 1 - index);
	}

	public int length() {
		return length;
	}

	public void setSource(CharSequence source) {
		setRange(source, 0, source.length());
	}

	public void setRange(CharSequence source, int offset, int length) {
		this.source = source;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * The reversed range [start, end) maps to source offsets [offset+length-end,
	 * offset+length-start); for length 4, subSequence(1,3) gives offset+1 with length 2.
	 */
	public CharSequence subSequence(int start, int end) {
		int s = length - start;
		int e = length - end;
		return new ReversedCharSequence(source, offset + e, s - e);
	}
}
