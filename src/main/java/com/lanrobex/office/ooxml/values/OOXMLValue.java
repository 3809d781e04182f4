/*
 * A generic holder whose value subclasses fill in.
 */
package com.lanrobex.office.ooxml.values;

/**
 * The val attribute of an element, read into a value; null when the attribute is absent.
 */
public class OOXMLValue<T> {
	protected T value;

	public T getValue() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	/**
	 * isNull, isNil and isOmitted make the same null test, so they cannot tell an absent value
	 * from a nil one.
	 */
	public boolean isNil() {
		return value == null;
	}

	public boolean isOmitted() {
		return value == null;
	}
}
