/*
 * Parses decimal integer text and leaves null for absent input.
 */
package com.lanrobex.office.ooxml.values;

import com.lanrobex.office.ooxml.OOXMLException;

/**
 * The val attribute of an element as an integer; null when the attribute is absent.
 */
public class OOXMLIntegerValue extends OOXMLValue<Integer> {

	public OOXMLIntegerValue() {
	}

	public OOXMLIntegerValue(String text) throws OOXMLException {
		parse(text);
	}

	/**
	 * Decimal; a value that is not a number is rejected.
	 */
	public void parse(String text) throws OOXMLException {
		if (text == null) {
			value = null;
			return;
		}
		try {
			// Surrounding whitespace is trimmed, so " 12 " gives 12; "1.5", "0x10" or a value
			// beyond the int range throw NumberFormatException, which is wrapped in
			// OOXMLException.
			value = Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			throw new OOXMLException(e);
		}
	}

	public Integer getIntegerValue() {
		return value;
	}
}
