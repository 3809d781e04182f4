/*
 * Vertical alignment codes: NORMAL is 0, the others are 1 to 3.
 */
package com.lanrobex.office.word.formatting;

public class VerticalAlignment {
	public static final int NORMAL = 0;
	public static final int ALIGNMENT_1 = 1;
	public static final int ALIGNMENT_2 = 2;
	public static final int ALIGNMENT_3 = 3;
}
