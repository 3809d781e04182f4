package com.lanrobex.office.ooxml.values;

/**
 * The val attribute of an element as text; null when the attribute is absent.
 */
public class OOXMLStringValue {
	protected String value;

	public OOXMLStringValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getStringValue() {
		return value;
	}

	public String getString() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean isNil() {
		return value == null;
	}

	public boolean isOmitted() {
		return value == null;
	}

	public boolean isEmpty() {
		return value == null || value.length() == 0;
	}
}
