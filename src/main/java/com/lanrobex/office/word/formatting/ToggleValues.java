/*
 * Three codes for a toggled setting: DEFAULT 0, TOGGLE_ON 1, TOGGLE_OFF 2.
 */
package com.lanrobex.office.word.formatting;

public class ToggleValues {
	public static final int DEFAULT=0;
	public static final int	TOGGLE_ON=1;
	public static final int TOGGLE_OFF=2;
}
