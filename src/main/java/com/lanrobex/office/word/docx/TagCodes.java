package com.lanrobex.office.word.docx;

import com.lanrobex.office.word.formatting.ListIdProperty;

/** Data type codes of recorded raw XML (UnknownDataElement, ListIdProperty), numbered consecutively from ListIdProperty.BASE_ID */

public class TagCodes
{
	/**
	 * Values run from BASE_ID to BASE_ID + 5; keep them consecutive so no two codes share a value.
	 */
	static public final int DRAWING = ListIdProperty.BASE_ID + 0;
	static public final int PICT_DATA = ListIdProperty.BASE_ID + 1;
	static public final int OBJECT = ListIdProperty.BASE_ID + 2;
	static public final int DOCUMENT_DATA = ListIdProperty.BASE_ID + 3;
	static public final int FONT = ListIdProperty.BASE_ID + 4;
	static public final int UNKNOWN = ListIdProperty.BASE_ID + 5;
}
