/*
 * Greedy conversion over a table of values and numerals, subtractive pairs included.
 */
package com.lanrobex.office.word.render;

/**
 * Roman numerals for list numbers, in lower case.
 */
public class RomanNumerals {

	private static final int[] VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
	private static final String[] DIGITS = { "m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i" };

	/**
	 * Returns the lower-case roman numeral of value; 4 gives "iv". Values below 1 give "".
	 */
	public static String toRoman(int value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < VALUES.length; i++) {
			// Example: 14 takes x for 10, then iv for 4, giving "xiv"; values of 4000 and up
			// repeat m.
			while (value >= VALUES[i]) {
				sb.append(DIGITS[i]);
				value -= VALUES[i];
			}
		}
		return sb.toString();
	}
}
