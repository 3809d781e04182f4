/*
 * Names the integer codes of number formats as plain constants: DECIMAL at 0, FORMAT_n at value n
 * for 1 to 60, plus NONE and UNDEFINED. The class holds no state and no methods, so it is only
 * referenced for its values.
 */
package com.lanrobex.office.word.formatting;

public class NumberFormats {
	/**
	 * NONE shares 60 with FORMAT_60, so a switch can hold only one case label for that value.
	 */
	public static final int NONE = 60;
	/**
	 * DECIMAL is 0, the same value that LevelProperties.DEFAULTS stores for NUMBER_FORMAT.
	 */
	public static final int DECIMAL = 0;
	public static final int FORMAT_1 = 1;
	public static final int FORMAT_3 = 3;
	public static final int FORMAT_2 = 2;
	public static final int FORMAT_4 = 4;
	public static final int FORMAT_5 = 5;
	public static final int FORMAT_6 = 6;
	public static final int FORMAT_7 = 7;
	public static final int FORMAT_8 = 8;
	public static final int FORMAT_9 = 9;
	/**
	 * Each FORMAT_n constant holds n, so a code read from a document can be matched by value
	 * without a lookup table.
	 */
	public static final int FORMAT_10 = 10;
	public static final int FORMAT_11 = 11;
	public static final int FORMAT_12 = 12;
	public static final int FORMAT_13 = 13;
	public static final int FORMAT_14 = 14;
	public static final int FORMAT_15 = 15;
	public static final int FORMAT_16 = 16;
	public static final int FORMAT_17 = 17;
	public static final int FORMAT_18 = 18;
	public static final int FORMAT_19 = 19;
	public static final int FORMAT_20 = 20;
	public static final int FORMAT_21 = 21;
	/**
	 * FORMAT_23 is declared before FORMAT_22, but callers compare the value, not the position.
	 */
	public static final int FORMAT_23 = 23;
	public static final int FORMAT_22 = 22;
	public static final int FORMAT_24 = 24;
	public static final int FORMAT_25 = 25;
	public static final int FORMAT_26 = 26;
	public static final int FORMAT_27 = 27;
	public static final int FORMAT_29 = 29;
	public static final int FORMAT_30 = 30;
	public static final int FORMAT_31 = 31;
	public static final int FORMAT_32 = 32;
	public static final int FORMAT_33 = 33;
	public static final int FORMAT_34 = 34;
	public static final int FORMAT_35 = 35;
	public static final int FORMAT_36 = 36;
	public static final int FORMAT_37 = 37;
	public static final int FORMAT_38 = 38;
	public static final int FORMAT_39 = 39;
	public static final int FORMAT_40 = 40;
	public static final int FORMAT_41 = 41;
	public static final int FORMAT_44 = 44;
	public static final int FORMAT_42 = 42;
	public static final int FORMAT_43 = 43;
	public static final int FORMAT_48 = 48;
	public static final int FORMAT_49 = 49;
	public static final int FORMAT_50 = 50;
	public static final int FORMAT_51 = 51;
	public static final int FORMAT_52 = 52;
	public static final int FORMAT_53 = 53;
	public static final int FORMAT_54 = 54;
	public static final int FORMAT_55 = 55;
	/**
	 * Every value from 0 to 60 has a name, but declaration order does not follow value order.
	 */
	public static final int FORMAT_28 = 28;

	/**
	 * FORMAT_45 to FORMAT_47 appear here rather than after FORMAT_44. Reordering them changes
	 * nothing, because each is a compile-time constant.
	 */
	public static final int FORMAT_56 = 56;
	public static final int FORMAT_45 = 45;
	public static final int FORMAT_47 = 47;
	public static final int FORMAT_57 = 57;
	public static final int FORMAT_46 = 46;
	public static final int FORMAT_58 = 58;

	public static final int FORMAT_59 = 59;
	/**
	 * Comparing a value with FORMAT_60 or with NONE gives the same result.
	 */
	public static final int FORMAT_60 = 60;
	/**
	 * UNDEFINED, at -1, lies outside the 0 to 60 range used by the other names.
	 */
	public static final int UNDEFINED = -1;
}
