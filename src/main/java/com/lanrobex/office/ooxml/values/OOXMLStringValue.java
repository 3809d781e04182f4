/*
 * Holds text as given; both getters return the same field.
 */
package com.lanrobex.office.ooxml.values;

/**
 * The val attribute of an element as text; null when the attribute is absent.
 */
public class OOXMLStringValue extends OOXMLValue<String> {

	public OOXMLStringValue(String value) {
		this.value = value;
	}

	public String getStringValue() {
		return value;
	}

	public String getString() {
		return value;
	}

	public boolean isEmpty() {
		// Both null and "" count as empty.
		return value == null || value.length() == 0;
	}
}
