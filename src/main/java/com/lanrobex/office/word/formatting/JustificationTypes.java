/*
 * Integer codes for paragraph alignment, from LEFT at 0 up to JUSTIFY_LOW at 5, as constants with
 * no behavior.
 */
package com.lanrobex.office.word.formatting;

public class JustificationTypes {
	public static final int LEFT=0;
	public static final int CENTER=1;
	public static final int RIGHT=2;
	public static final int JUSTIFY=3;
	public static final int DISTRIBUTE=4;
	public static final int JUSTIFY_LOW=5;
	

}
