/*
 * Three integer shading pattern codes, 0 to 2, as named constants.
 */
package com.lanrobex.office.word.formatting;

public class ShadingPattern {
	public static final int PATTERN_0 = 0;
	public static final int PATTERN_1 = 1;
	public static final int PATTERN_2 = 2;
}
