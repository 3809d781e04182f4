/*
 * Integer codes 0 to 17 for underline line styles: NONE is 0, SINGLE 1, DOUBLE 2 and THICK 3, and
 * the STYLE constants fill 4 to 17 with no gaps or repeats.
 */
package com.lanrobex.office.word.formatting;

public class UnderlineStyle {

	public static final int DOUBLE = 2;

	public static final int NONE = 0;
	public static final int SINGLE = 1;
	public static final int STYLE_D = 4;
	public static final int STYLE_DASH_DOT = 13;
	public static final int STYLE_DOT_DASH_A = 10;
	public static final int STYLE_DOT_DASH_B = 11;
	public static final int STYLE_DOTTED = 9;
	public static final int STYLE_EMBOSS = 14;
	public static final int STYLE_ENGRAVE = 16;
	public static final int STYLE_HAIR = 7;
	public static final int STYLE_INSET = 8;
	public static final int STYLE_LONG_DASH = 12;
	public static final int STYLE_OUTSET = 15;
	public static final int STYLE_SMALL = 6;
	public static final int STYLE_WAVE = 5;
	public static final int STYLE_WAVE_DOUBLE = 17;
	public static final int THICK = 3;
}
