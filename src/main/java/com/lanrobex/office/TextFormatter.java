/*
 * Rewrites text one character at a time: it first removes the private-use offset, then maps known
 * bullet codes by font.
 */
package com.lanrobex.office;

/**
 * Converts list bullets written in a symbol font (Symbol, Wingdings) to the Unicode characters
 * that show them in any font.
 */
public class TextFormatter {

	/**
	 * Symbol-font characters are stored in the private use area U+F000..U+F0FF; the bullets lists
	 * use most are mapped to their Unicode form, the rest lose the U+F000 offset.
	 */
	public static String convertSymbolText(String text, String fontName) {
		if (text == null) {
			return null;
		}
		// Any font whose lowercased name starts with wingdings counts, so a name such as Wingdings
		// 2 takes the same table; a null font is not Wingdings.
		boolean wingdings = fontName != null && fontName.toLowerCase().startsWith("wingdings");
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\uf000' && c <= '\uf0ff') {
				// U+F0A7 becomes 0xA7, which the Wingdings table then maps to U+25AA.
				c = (char) (c - 0xf000);
			}
			if (wingdings) {
				switch (c) {
				case 0x6e: c = '\u25a0'; break; // black square
				case 0x71: c = '\u2751'; break; // shadowed square
				case 0x76: c = '\u2756'; break; // diamond
				case 0xa7: c = '\u25aa'; break; // small square
				case 0xd8: c = '\u27a2'; break; // arrowhead
				case 0xfc: c = '\u2714'; break; // check mark
				default: break;
				}
			} else if (c == 0xb7) {
				// Reached for every non-Wingdings font, a null one included, so an ordinary U+00B7
				// outside the private-use area also becomes a bullet.
				c = '\u2022'; // Symbol bullet
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
