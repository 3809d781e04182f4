/*
 * Two integer border codes, 0 and 1, kept as named constants.
 */
package com.lanrobex.office.word.formatting;

public class BorderConstants {
	public static final int BORDER_0 = 0;
	public static final int BORDER_1 = 1;
}
