/*
 * Plain integer codes 0, 1 and 2 for left, center and right alignment.
 */
package com.lanrobex.office.word.formatting;

public class AlignmentKind {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
}
