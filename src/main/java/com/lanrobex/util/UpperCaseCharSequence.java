/*
 * Upper-cases the characters of another sequence lazily, one char at a time, keeping surrogate
 * pairs consistent. A plain or high-surrogate char is upper-cased through its full code point. A
 * low surrogate looks back to its high surrogate and takes the second char of the upper-cased
 * pair. When upper-casing would change the char count, the original char is returned unchanged.
 */
package com.lanrobex.util;

/**
 * An upper case CharSequence
 */
public class UpperCaseCharSequence implements CharSequence {
	private CharSequence source;
	private int start;
	private int end;
	/**
	 * Scratch buffer for Character.toChars, reused by every charAt call.
	 */
	private char[] charBuf = new char[2];

	public UpperCaseCharSequence() {
	}

	public UpperCaseCharSequence(CharSequence source) {
		setSource(source);
	}

	public UpperCaseCharSequence(CharSequence source, int start, int end) {
		setRange(source, start, end);
	}

	public char charAt(int index) {
		// The index goes to source directly; start only limits the look-back for low surrogates.
		char c = source.charAt(index);
		boolean low = Character.isLowSurrogate(c);
		if (!low) {
			int codePoint = Character.codePointAt(source, index);
			int charCount = Character.charCount(codePoint);
			codePoint = Character.toUpperCase(codePoint);
			if (Character.charCount(codePoint) == charCount) {
				Character.toChars(codePoint, charBuf, 0);
				c = charBuf[0];
			}
		} else if (index - 1 >= start) {
			int codePointAt = Character.codePointAt(source, index - 1);
			if (Character.charCount(codePointAt) == 2) {
				codePointAt = Character.toUpperCase(codePointAt);
				if (Character.charCount(codePointAt) == 2) {
					Character.toChars(codePointAt, charBuf, 0);
					c = charBuf[1];
				}
			}
		}
		return c;
	}

	public int length() {
		return end - start;
	}

	public void setSource(CharSequence source) {
		setRange(source, 0, source.length());
	}

	public void setRange(CharSequence source, int start, int end) {
		this.source = source;
		this.start = start;
		this.end = end;
	}

	public CharSequence subSequence(int start, int end) {
		return new UpperCaseCharSequence(source, start, end);
	}
}
