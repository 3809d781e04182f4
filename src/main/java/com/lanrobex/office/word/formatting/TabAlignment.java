package com.lanrobex.office.word.formatting;

/**
 * Alignment of a tab stop <br/>
 */
public class TabAlignment {

	/**
	 * Tab position is left-aligned.
	 */
	public static final int LEFT = 0;

	/**
	 * Tab position is centered.
	 */
	public static final int CENTER = 1;

	/**
	 * Tab position is right-aligned.
	 */
	public static final int RIGHT = 2;

	/**
	 * Tab position is decimal aligned.
	 */
	public static final int DECIMAL = 3;

	/**
	 * Bar (vertical bar) alignment.
	 */
	public static final int BAR = 4;

}
