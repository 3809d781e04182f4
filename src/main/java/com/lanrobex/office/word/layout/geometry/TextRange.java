/*
 * A mutable text range covering offsets from startOffset up to, but not including, startOffset
 * plus length. extend and union grow it to cover another range, and shift moves only its start.
 */
package com.lanrobex.office.word.layout.geometry;

public final class TextRange {
	private int startOffset;
	private int length;

	public final int getStartOffset() {
		return startOffset;
	}

	public final int getLength() {
		return length;
	}

	public final int getEnd() {
		return startOffset + length;
	}

	/**
	 * The end is exclusive, and a zero length contains nothing; start 5 with length 3 holds 5, 6
	 * and 7.
	 */
	public final boolean containsOffset(int offset) {
		return (startOffset <= offset && offset < startOffset + length);
	}

	/**
	 * 扩展范围，使其包含给定区间
	 */
	public final void extend(int offset, int length) {
		// The result also covers any gap between the two ranges: [5,8) extended by offset 10,
		// length 1 becomes [5,11), length 6.
		int newStart = Math.min(offset, startOffset);
		int newEnd = Math.max(offset + length, startOffset + this.length);
		this.startOffset = newStart;
		this.length = newEnd - newStart;
	}

	public final void union(TextRange rhs) {
		extend(rhs.startOffset, rhs.length);
	}

	public final void copyFrom(TextRange rhs) {
		this.startOffset = rhs.startOffset;
		this.length = rhs.length;
	}

	public final void set(int startOffset, int length) {
		this.startOffset = startOffset;
		this.length = length;
	}

	public TextRange() {
	}

	public void shift(int offset) {
		startOffset += offset;
	}

	public TextRange(int textPos, int length) {
		startOffset = textPos;
		this.length = length;
	}

	@Override
	public String toString() {
		return "[start=" + this.startOffset + "]&&[end=" + getEnd() + "] ";
	}
}
