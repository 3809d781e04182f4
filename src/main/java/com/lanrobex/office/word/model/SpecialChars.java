/*
 * Character and String constants for the in-text markers a document uses for breaks, note
 * references, separators, pictures and annotation references. These markers are placed from U+E000
 * upward, beside ordinary tab, newline, dash and hyphen characters. Most markers have a char and a
 * String of the same value, and the two predicates sort a char by range.
 */
package com.lanrobex.office.word.model;

public class SpecialChars {

	public static final String STRING_ANNOTATION_REF = "\ue00a";
	
	public static final char CHAR_ANNOTATION_REF = '\ue00a';
	
	public static final String STRING_COLUMN_BREAK = "\ue001";
	
	public static final char CHAR_COLUMN_BREAK = '\ue001';
	
	public static final char CHAR_EM_DASH = '\u2014';

	public static final char CHAR_ENDNOTE_REFERENCE = '\ue003';
	
	public static final char CHAR_ENDNOTE_REF = '\ue007';
	public static final String STRING_ENDNOTE_REF = "\ue007";
	
	public static final String STRING_ENDNOTE_REFERENCE = "\ue003";

	public static final char CHAR_EN_DASH = '\u2013';

	public static final char CHAR_FOOTNOTE_REFERENCE = '\ue004';
	
	public static final char CHAR_FOOTNOTE_REF = '\ue006';

	public static final String STRING_FOOTNOTE_REF = "\ue006";

	public static final String STRING_FOOTNOTE_REFERENCE = "\ue004";
	
	public static final CharSequence PLACEHOLDER = "*";
	public static final String STRING_PICTURE = "\ue005";
	public static final char CHAR_PICTURE = '\ue005';

	public static final char CHAR_NON_BREAKING_HYPHEN = '\u2011';

	public static final String STRING_NON_BREAKING_HYPHEN = "\u2011";
	
	public static final char CHAR_CONTINUATION_SEPARATOR = '\ue009';
	public static final String STRING_CONTINUATION_SEPARATOR = "\ue009";
	public static final char CHAR_SEPARATOR = '\ue008';
	public static final String STRING_SEPARATOR = "\ue008";
	public static final String STRING_PAGE_BREAK = "\ue000";
	
	public static final char CHAR_PAGE_BREAK = '\ue000';
	
	public static final char CHAR_NEWLINE = '\n';

	public static final String STRING_NEWLINE = "\n";

	public static final String STRING_LINE_BREAK = "\ue002";

	public static final char CHAR_LINE_BREAK = '\ue002';

	public static final String STRING_TAB = "\t";

	public static final char CHAR_TAB = '\t';

    public static final char CHAR_SOFT_HYPHEN = '\u00AD';

    public static final String STRING_SOFT_HYPHEN = "\u00AD";

    /**
     * Covers CHAR_PAGE_BREAK up to U+F8FF, so every marker constant here (U+E000 to U+E00A)
     * passes, while tab, newline, dashes and hyphens fail; ControlCharFilter drops what passes.
     */
    public static final boolean isMarkerChar(char ch) {
		return ch >= SpecialChars.CHAR_PAGE_BREAK && ch <= (char)0xF8FF;
	}
	
	/**
	 * Starts at CHAR_ENDNOTE_REFERENCE, which leaves out the page, column and line breaks (U+E000
	 * to U+E002) and keeps note references, pictures, separators and annotation references.
	 */
	public static final boolean isObjectMarkerChar(char ch) {
		return ch >= SpecialChars.CHAR_ENDNOTE_REFERENCE && ch <= (char)0xF8FF;
	}

}
