/*
 * Enumerates the kinds of property sets. Each carries a fixed int value from 0 to 5 in declaration
 * order, which getValue returns.
 */
package com.lanrobex.office.word.formatting;

/**
 * Kind of a property set in the document: selects the position tree of a text document and the
 * table level slot (cell, row, table) of table properties.
 */
public enum PropertyType {
	spanProperties(0),
	paragraphProperties(1),
	sectionProperties(2),
	tableProperties(3),
	tableRowProperties(4),
	cellProperties(5);

	private final int value;

	private PropertyType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
