/*
 * Holds the shape's properties as a mutable list and sums their header sizes.
 */
package com.lanrobex.office.escher.records;

import com.lanrobex.escher.EscherProperty;
import com.lanrobex.escher.EscherAtomRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Property table record (0xF00B): the shape's properties, each a 6-byte header, complex ones
 * followed by their data.
 */
public class EscherOptRecord extends EscherAtomRecord {
	private List<EscherProperty> properties = new ArrayList<EscherProperty>();

	public List<EscherProperty> getProperties() {
		// Returns the live list: adding or removing through it changes this record.
		return properties;
	}

	public void setProperties(List<EscherProperty> properties) {
		// Stores the caller's list itself, not a copy.
		this.properties = properties;
	}

	public EscherProperty getProperty(int index) {
		// Throws IndexOutOfBoundsException for an index outside the list.
		return properties.get(index);
	}

	/**
	 * Bytes of all property headers plus the complex data.
	 */
	public int getPropertiesLength() {
		// An empty list gives 0.
		int length = 0;
		for (EscherProperty property : properties) {
			length += property.getHeaderSize();
		}
		return length;
	}
}
