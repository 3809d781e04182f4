/*
 * Integer codes for an alignment kind, with NONE at 0 and KIND_ONE through KIND_FIVE at 1 to 5.
 */
package com.lanrobex.office.word.formatting;

public class AlignmentType {
	public static final int KIND_FIVE = 5;

	public static final int KIND_FOUR = 4;

	public static final int KIND_ONE = 1;

	public static final int KIND_THREE = 3;
	public static final int KIND_TWO = 2;

	
	public static final int NONE = 0;
	
}
