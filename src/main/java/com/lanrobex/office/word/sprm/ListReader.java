/*
 * Provides a static entry point that maps a document stream and a list index to paragraph
 * properties; as written it yields null for every input.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.formatting.ParagraphProperties;

public class ListReader {
	public static ParagraphProperties read(DocumentStream stream, short index) {
		return null;
	}
}
