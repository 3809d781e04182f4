/*
 * Integer codes 0 to 3 for a text direction, named ALIGN_ZERO through ALIGN_THREE.
 */
package com.lanrobex.office.word.formatting;

public class TextDirection {
	public static final int ALIGN_ONE = 1;
	public static final int ALIGN_ZERO = 0;
	public static final int ALIGN_TWO = 2;
	public static final int ALIGN_THREE = 3;
}
