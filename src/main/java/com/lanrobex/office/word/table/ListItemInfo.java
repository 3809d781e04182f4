package com.lanrobex.office.word.table;

/**
 * Stores the information of a list item.
 *
 */
public final class ListItemInfo {
	/**
	 * Public mutable fields with no checks; ids may be null.
	 */
	public int level;
	public int[] ids;
}
