/*
 * Maps field instruction text to a byte type id by its first word, which is the text up to the
 * first whitespace after any leading whitespace. Lookup goes through a static table filled once at
 * class load. Blank text and unlisted words give FLD_UNKNOWN (0x01).
 */
package com.lanrobex.office.word.reader;

import java.util.HashMap;

/**
 * The class defines names and ids of different field types
 */
public class FieldTypes {
	/**
	 * A null formula throws AssertionError. For example, "  PAGE \* MERGEFORMAT" skips two spaces
	 * (start 2), stops at the next space (end 6), looks up "PAGE" and returns 0x21. An empty or
	 * all-whitespace formula returns 0x01 before any lookup.
	 */
	public static byte getFieldType(String formula) {
		if (formula == null)
			throw new AssertionError();

		int start = 0;
		int end = 0;
		// Skip any whitespace
		while (start < formula.length()) {
			if (Character.isWhitespace(formula.charAt(start)))
				start++;
			else
				break;
		}
		if (start >= formula.length())
			return FLD_UNKNOWN;

		// Get the command name
		end = start + 1;
		// The scan starts one past start because the character at start is already known not to be
		// whitespace, so the keyword is at least one character long.
		while (end < formula.length()) {
			if (!Character.isWhitespace(formula.charAt(end)))
				end++;
			else
				break;
		}

		String keyword = formula.substring(start, end);
		// The match is exact and case-sensitive, so "page" gives FLD_UNKNOWN. "= 2+3" gives 0x22,
		// but "=2+3" looks up the whole token "=2+3" and gives FLD_UNKNOWN.
		Integer type = KEYWORD_TYPES.get(keyword);
		// Every stored id is at most 0x5f, so byteValue keeps it unchanged.
		return (type == null) ? FLD_UNKNOWN : type.byteValue();
	}

	private static final byte FLD_UNKNOWN = 0x01;
	/**
	 * The ids are not contiguous; for example, 0x02, 0x04, 0x09 and 0x0b have no keyword, so a
	 * missing map entry is the only way to detect an unknown type.
	 */
	private static HashMap<String, Integer> KEYWORD_TYPES = new HashMap<String, Integer>();

	static {
		KEYWORD_TYPES.put("REF", 0x03);
		KEYWORD_TYPES.put("FTNREF", 0x05);
		KEYWORD_TYPES.put("SET", 0x06);
		KEYWORD_TYPES.put("IF", 0x07);
		KEYWORD_TYPES.put("INDEX", 0x08);
		KEYWORD_TYPES.put("STYLEREF", 0x0a);
		KEYWORD_TYPES.put("SEQ", 0x0c);
		KEYWORD_TYPES.put("TOC", 0x0d);
		KEYWORD_TYPES.put("INFO", 0x0e);
		KEYWORD_TYPES.put("TITLE", 0x0f);
		KEYWORD_TYPES.put("SUBJECT", 0x10);
		KEYWORD_TYPES.put("AUTHOR", 0x11);
		KEYWORD_TYPES.put("KEYWORDS", 0x12);
		KEYWORD_TYPES.put("COMMENTS", 0x13);
		KEYWORD_TYPES.put("LASTSAVEDBY", 0x14);
		KEYWORD_TYPES.put("CREATEDATE", 0x15);
		KEYWORD_TYPES.put("SAVEDATE", 0x16);
		KEYWORD_TYPES.put("PRINTDATE", 0x17);
		KEYWORD_TYPES.put("REVNUM", 0x18);
		KEYWORD_TYPES.put("EDITTIME", 0x19);
		KEYWORD_TYPES.put("NUMPAGES", 0x1a);
		KEYWORD_TYPES.put("NUMWORDS", 0x1b);
		KEYWORD_TYPES.put("NUMCHARS", 0x1c);
		KEYWORD_TYPES.put("FILENAME", 0x1d);
		KEYWORD_TYPES.put("TEMPLATE", 0x1e);
		KEYWORD_TYPES.put("DATE", 0x1f);
		KEYWORD_TYPES.put("TIME", 0x20);
		KEYWORD_TYPES.put("PAGE", 0x21);
		KEYWORD_TYPES.put("=", 0x22);
		KEYWORD_TYPES.put("QUOTE", 0x23);
		KEYWORD_TYPES.put("INCLUDE", 0x24);
		KEYWORD_TYPES.put("PAGEREF", 0x25);
		KEYWORD_TYPES.put("ASK", 0x26);
		KEYWORD_TYPES.put("FILLIN", 0x27);
		KEYWORD_TYPES.put("DATA", 0x28);
		KEYWORD_TYPES.put("NEXT", 0x29);
		KEYWORD_TYPES.put("NEXTIF", 0x2a);
		KEYWORD_TYPES.put("SKIPIF", 0x2b);
		KEYWORD_TYPES.put("MERGEREC", 0x2c);
		KEYWORD_TYPES.put("DDE", 0x2d);
		KEYWORD_TYPES.put("DDEAUTO", 0x2e);
		KEYWORD_TYPES.put("GLOSSARY", 0x2f);
		KEYWORD_TYPES.put("PRINT", 0x30);
		KEYWORD_TYPES.put("EQ", 0x31);
		KEYWORD_TYPES.put("GOTOBUTTON", 0x32);
		KEYWORD_TYPES.put("MACROBUTTON", 0x33);
		KEYWORD_TYPES.put("AUTONUMOUT", 0x34);
		KEYWORD_TYPES.put("AUTONUMLGL", 0x35);
		KEYWORD_TYPES.put("AUTONUM", 0x36);
		KEYWORD_TYPES.put("IMPORT", 0x37);
		KEYWORD_TYPES.put("LINK", 0x38);
		KEYWORD_TYPES.put("SYMBOL", 0x39);
		KEYWORD_TYPES.put("EMBED", 0x3a);
		KEYWORD_TYPES.put("MERGEFIELD", 0x3b);
		KEYWORD_TYPES.put("USERNAME", 0x3c);
		KEYWORD_TYPES.put("USERINITIALS", 0x3d);
		KEYWORD_TYPES.put("USERADDRESS", 0x3e);
		KEYWORD_TYPES.put("BARCODE", 0x3f);
		KEYWORD_TYPES.put("DOCVARIABLE", 0x40);
		KEYWORD_TYPES.put("SECTION", 0x41);
		KEYWORD_TYPES.put("SECTIONPAGES", 0x42);
		KEYWORD_TYPES.put("INCLUDEPICTURE", 0x43);
		KEYWORD_TYPES.put("INCLUDETEXT", 0x44);
		KEYWORD_TYPES.put("FILESIZE", 0x45);
		KEYWORD_TYPES.put("FORMTEXT", 0x46);
		KEYWORD_TYPES.put("FORMCHECKBOX", 0x47);
		KEYWORD_TYPES.put("NOTEREF", 0x48);
		KEYWORD_TYPES.put("TOA", 0x49);
		KEYWORD_TYPES.put("MERGESEQ", 0x4b);
		KEYWORD_TYPES.put("AUTOTEXT", 0x4f);
		KEYWORD_TYPES.put("COMPARE", 0x50);
		KEYWORD_TYPES.put("ADDIN", 0x51);
		KEYWORD_TYPES.put("FORMDROPDOWN", 0x53);
		KEYWORD_TYPES.put("ADVANCE", 0x54);
		KEYWORD_TYPES.put("DOCPROPERTY", 0x55);
		KEYWORD_TYPES.put("CONTROL", 0x57);
		KEYWORD_TYPES.put("HYPERLINK", 0x58);
		KEYWORD_TYPES.put("AUTOTEXTLIST", 0x59);
		KEYWORD_TYPES.put("LISTNUM", 0x5a);
		KEYWORD_TYPES.put("HTMLCONTROL", 0x5b);
		KEYWORD_TYPES.put("BIDIOUTLINE", 0x5c);
		KEYWORD_TYPES.put("ADDRESSBLOCK", 0x5d);
		KEYWORD_TYPES.put("GREETINGLINE", 0x5e);
		KEYWORD_TYPES.put("SHAPE", 0x5f);
	}
}
