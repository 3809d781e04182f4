/*
 * Three integer tab leader codes, 0 to 2, as named constants.
 */
package com.lanrobex.office.word.formatting;

public class TabLeader {
	public static final int LEADER_0 = 0;
	public static final int LEADER_1 = 1;
	public static final int LEADER_2 = 2;
}
