/*
 * Fixed integer codes for named character sets, held as public constants with no behavior; the
 * values are not contiguous, so code must compare against these names rather than step through a
 * range.
 */
package com.lanrobex.office.word.formatting;

public class CharacterSets {

	/**
	 * The codes run from 0 up to 255, with MAC at 77 out of ascending order, so each fits in one
	 * unsigned byte.
	 */
	public static final int ANSI = 0;
	public static final int DEFAULT = 1;
	public static final int SYMBOL = 2;
	public static final int SHIFTJIS = 128;
	public static final int HANGUL = 129;
	public static final int JOHAB = 130;
	public static final int GB2312 = 134;
	public static final int CHINESEBIG5 = 136;
	public static final int GREEK = 161;
	public static final int TURKISH = 162;
	public static final int VIETNAMESE = 163;
	public static final int HEBREW = 177;
	public static final int ARABIC = 178;
	public static final int BALTIC = 186;
	public static final int RUSSIAN = 204;
	public static final int THAI = 222;
	public static final int EASTEUROPE = 238;
	public static final int MAC = 77;
	public static final int OEM = 255;
}
