/*
 * Holds a field's text, initially empty, and whether it is hidden.
 */
package com.lanrobex.office.word.reader;

public class FieldValue {
	String text = new String();
	public boolean hidden = false;
}
