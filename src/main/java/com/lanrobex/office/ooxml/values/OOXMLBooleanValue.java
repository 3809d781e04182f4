/*
 * Parses on/off text into a Boolean, strictly in parse and leniently in toBoolean.
 */
package com.lanrobex.office.ooxml.values;

import com.lanrobex.office.ooxml.OOXMLException;

/**
 * The val attribute of an on/off element: an absent attribute means on.
 */
public class OOXMLBooleanValue extends OOXMLValue<Boolean> {

	public void parse(String text) throws OOXMLException {
		// Matching is exact and case-sensitive, so "True" or " 1" reach the throw.
		if (text == null || text.equals("1") || text.equals("true") || text.equals("on")) {
			value = Boolean.TRUE;
		} else if (text.equals("0") || text.equals("false") || text.equals("off")) {
			value = Boolean.FALSE;
		} else {
			throw new OOXMLException();
		}
	}

	public Boolean getBoolean() {
		// Null until parse has run.
		return value;
	}

	/**
	 * An absent or unreadable value gives false.
	 */
	public static boolean toBoolean(String text) {
		if (text == null) {
			return false;
		}
		// Unlike parse, a null text gives false here, and unknown text does not throw.
		return text.equals("1") || text.equals("true") || text.equals("on");
	}
}
