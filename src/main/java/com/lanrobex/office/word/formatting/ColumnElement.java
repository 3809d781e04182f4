/*
 * Pair of width and height ints stored as a list element. clone makes a new pair with the same
 * values.
 */
package com.lanrobex.office.word.formatting;

public class ColumnElement implements CopyableProperty {
	public static final int AUTO_VALUE = -1;

	private static final long serialVersionUID = 983317074379464423L;

	public static final int ZERO = 0;

	/**
	 * Width AUTO_VALUE (-1) and height 0.
	 */
	public static final ColumnElement UNSET = new ColumnElement(AUTO_VALUE,
			ZERO);

	protected int width;

	protected int height;

	public ColumnElement(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Object clone() {
		return new ColumnElement(this.width, this.height);
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public String toString() {
		// Prints as (width, height), for example (-1, 0) for UNSET.
		return "(" + width + ", " + height + ")";
	}
}
