/*
 * Parses one boolean through OOXMLBooleanValue.
 */
package com.lanrobex.office.ooxml.util;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;

/**
 * Reads an OOXML boolean attribute value ("1", "true", "on" or "0", "false", "off").
 */
public class OoxmlBooleans {

	public static boolean parse(String text) throws OOXMLException {
		OOXMLBooleanValue value = new OOXMLBooleanValue();
		// A null text gives true; any other spelling, including case variants such as "True",
		// throws OOXMLException.
		value.parse(text);
		return value.getBoolean();
	}
}
