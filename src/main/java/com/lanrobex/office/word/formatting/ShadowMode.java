/*
 * Integer codes for shadow placement: none 0, right 1, left 2.
 */
package com.lanrobex.office.word.formatting;

public class ShadowMode {
	public static final int NONE = 0;
	public static final int SHADOW_RIGHT = 1;
	public static final int SHADOW_LEFT = 2;
}
