/*
 * Serializable, mutable character sequence that supports insertion at an index and appending, and
 * copies a start-end range into a char array or a String.
 */
package com.lanrobex.office.word.model;

import java.io.Serializable;

public interface EditableCharSequence extends LengthProvider, Serializable {
	char charAt(int i);
	void insert(CharSequence s, int i);
	void append(CharSequence s);
	
	void getChars(int start, int end, char[] buffer, int offset);
	String getString(int start, int end);
	
}
