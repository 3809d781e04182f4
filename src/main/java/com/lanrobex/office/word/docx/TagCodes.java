package com.lanrobex.office.word.docx;

import com.lanrobex.office.word.formatting.ListIdProperty;

/** Codes numbered consecutively from ListIdProperty.BASE_ID */

public class TagCodes
{
	/**
	 * Values run from BASE_ID to BASE_ID + 5; keep them consecutive so no two codes share a value.
	 */
	static public final int firstCode = ListIdProperty.BASE_ID + 0;
	static public final int secondCode = ListIdProperty.BASE_ID + 1;
	static public final int thirdCode = ListIdProperty.BASE_ID + 2;
	static public final int fourthCode = ListIdProperty.BASE_ID + 3;
	static public final int fifthCode = ListIdProperty.BASE_ID + 4;
	static public final int sixthCode = ListIdProperty.BASE_ID + 5;
}
