package com.lanrobex.office.word.table;

/**
 * Stores the information of a list item.
 *
 */
public final class ListItemInfo {
	/**
	 * Public mutable fields with no checks; counters may be null.
	 */
	public int listId;
	public int[] counters;
}
