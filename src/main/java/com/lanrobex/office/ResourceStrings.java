/*
 * Maps a small integer id to a mark glyph by its array index.
 */
package com.lanrobex.office;

/**
 * Glyphs shown for the document's mark characters when formatting marks are visible: 0 for the
 * page break (U+E000), 1 for the column break (U+E001).
 */
public class ResourceStrings {

	private static final String[] STRINGS = { "\u00b6", "\u00a7" };

	public static String getString(int id) {
		// Ids other than 0 and 1 throw ArrayIndexOutOfBoundsException.
		return STRINGS[id];
	}
}
