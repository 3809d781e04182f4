/*
 * Defines the default list style named No List, unhidden when used, with UI priority 99.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.tablestyle.ListStyle;

public class NoListStyle extends ListStyle {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "No List";

	public NoListStyle() {
		setName(NAME);
		setUnhideWhenUsed(true);
		setUiPriority(99);
		setDefault(true);
	}
}
