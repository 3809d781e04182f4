package com.lanrobex.office.word.model;

public class SpecialChars {

	public static final String STRING_A = "\ue00a";
	
	public static final char CHAR_A = '\ue00a';
	
	public static final String STRING_B = "\ue001";
	
	public static final char CHAR_B = '\ue001';
	
	public static final char CHAR_C = '\u2014';

	public static final char CHAR_D = '\ue003';
	
	public static final char CHAR_E = '\ue007';
	public static final String STRING_C = "\ue007";
	
	public static final String STRING_D = "\ue003";

	public static final char CHAR_F = '\u2013';

	public static final char CHAR_G = '\ue004';
	
	public static final char CHAR_H = '\ue006';

	public static final String STRING_E = "\ue006";

	public static final String STRING_F = "\ue004";
	
	/**
	 * The only constant here that is a CharSequence rather than a String or char.
	 */
	public static final CharSequence PLACEHOLDER = "*";
	public static final String STRING_G = "\ue005";
	public static final char CHAR_I = '\ue005';

	public static final char CHAR_J = '\u2011';

	public static final String STRING_H = "\u2011";
	
	public static final char CHAR_K = '\ue009';
	public static final String STRING_I = "\ue009";
	public static final char CHAR_L = '\ue008';
	public static final String STRING_J = "\ue008";
	public static final String STRING_K = "\ue000";
	
	public static final char CHAR_M = '\ue000';
	
	public static final char CHAR_NEWLINE = '\n';

	public static final String STRING_NEWLINE = "\n";

	public static final String STRING_L = "\ue002";

	public static final char CHAR_N = '\ue002';

	public static final String STRING_TAB = "\t";

	public static final char CHAR_TAB = '\t';

    public static final char CHAR_SOFT_HYPHEN = '\u00AD';

    public static final String STRING_SOFT_HYPHEN = "\u00AD";

    /**
     * True for U+E000 through U+F8FF, the whole Unicode private-use area used by the marker chars
     * above.
     */
    public static final boolean isMarkerChar(char ch) {
		return ch >= SpecialChars.CHAR_M && ch <= (char)0xF8FF;
	}
	
	/**
	 * Same upper bound but starts at U+E003, so U+E000 to U+E002 are not matched here.
	 */
	public static final boolean isObjectMarkerChar(char ch) {
		return ch >= SpecialChars.CHAR_D && ch <= (char)0xF8FF;
	}

}
