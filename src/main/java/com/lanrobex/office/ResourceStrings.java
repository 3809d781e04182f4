package com.lanrobex.office;

/**
 * Glyphs shown for the document's mark characters when formatting marks are visible: 0 is the
 * paragraph end (U+E000), 1 the section break (U+E001).
 */
public class ResourceStrings {

	private static final String[] STRINGS = { "\u00b6", "\u00a7" };

	public static String getString(int id) {
		return STRINGS[id];
	}
}
