/*
 * Property id codes used as keys into element properties. Each PROP_ID_n equals n, and with STYLE
 * at 0 the class covers every value from 0 to 53 once, listed out of numeric order. Because the
 * values are distinct and all fields are public static final int, registerClass on this class
 * names each one. That holds unless another class registered first claims the same value.
 */
package com.lanrobex.office.word.formatting;

public class PropertyIdConstants {
	/**
	 * ListInfo reads this id from both run and paragraph properties to find the index of the style
	 * to look up.
	 */
	public static final int STYLE = 0;
	/**
	 * The names carry only the number, so finding what an id means requires its uses rather than
	 * this class. The value never differs from the suffix.
	 */
	public static final int PROP_ID_1 = 1;
	public static final int PROP_ID_8 = 8;
	public static final int PROP_ID_6 = 6;
	public static final int PROP_ID_7 = 7;
	public static final int PROP_ID_3 = 3;
	public static final int PROP_ID_16 = 16;
	public static final int PROP_ID_17 = 17;
	public static final int PROP_ID_18 = 18;
	public static final int PROP_ID_40 = 40;
	public static final int PROP_ID_38 = 38;
	public static final int PROP_ID_19 = 19;
	public static final int PROP_ID_41 = 41;
	public static final int PROP_ID_20 = 20;
	public static final int PROP_ID_42 = 42;
	public static final int PROP_ID_21 = 21;
	public static final int PROP_ID_43 = 43;
	public static final int PROP_ID_22 = 22;
	public static final int PROP_ID_23 = 23;
	public static final int PROP_ID_24 = 24;
	public static final int PROP_ID_44 = 44;
	public static final int PROP_ID_25 = 25;
	public static final int PROP_ID_45 = 45;
	public static final int PROP_ID_15 = 15;
	public static final int PROP_ID_26 = 26;
	public static final int PROP_ID_46 = 46;
	public static final int PROP_ID_27 = 27;
	public static final int PROP_ID_47 = 47;
	public static final int PROP_ID_28 = 28;
	public static final int PROP_ID_29 = 29;
	public static final int PROP_ID_30 = 30;
	public static final int PROP_ID_48 = 48;
	public static final int PROP_ID_39 = 39;
	public static final int PROP_ID_31 = 31;
	public static final int PROP_ID_49 = 49;
	public static final int PROP_ID_32 = 32;
	public static final int PROP_ID_50 = 50;
	public static final int PROP_ID_33 = 33;
	public static final int PROP_ID_51 = 51;
	public static final int PROP_ID_34 = 34;
	public static final int PROP_ID_35 = 35;
	public static final int PROP_ID_36 = 36;
	public static final int PROP_ID_52 = 52;
	public static final int PROP_ID_37 = 37;
	public static final int PROP_ID_53 = 53;
	public static final int PROP_ID_5 = 5;
	public static final int PROP_ID_2 = 2;
	public static final int PROP_ID_14 = 14;
	public static final int PROP_ID_12 = 12;
	public static final int PROP_ID_13 = 13;
	public static final int PROP_ID_9 = 9;
	public static final int PROP_ID_11 = 11;
	public static final int PROP_ID_10 = 10;
	public static final int PROP_ID_4 = 4;
}
