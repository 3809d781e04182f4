/*
 * Integer codes 0 to 2 named DEFAULT, HANGING and FIRST for indent kinds.
 */
package com.lanrobex.office.word.formatting;

public class IndentKind {
	public static final int DEFAULT = 0;
	public static final int HANGING = 1;
	public static final int FIRST = 2;
}
