/*
 * Per-position table record in the document's table tree. refCount and baseCount give a nesting
 * level, and up to three property sets describe the cell, row and table at that position. Methods
 * that take a PropertyType accept only the cell, row and table types and throw
 * IllegalArgumentException for any other.
 */
package com.lanrobex.office.word.textnode;

import java.io.Serializable;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;

class TableProps implements Serializable, Cloneable {

	private static final long serialVersionUID = -3444512853962857304L;
	/**
	 * Raised and lowered by TableDepthAction; an entry whose count falls to zero with no
	 * properties is removed from the tree.
	 */
	int refCount = 0;
	int baseCount = 0;

	ElementProperties cellProperties = null;
	ElementProperties rowProperties = null;
	ElementProperties tableProperties = null;
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public TableProps() {
	}

	/**
	 * Copies the counts and gives the copy its own property sets through copyProperties, so
	 * changing the copy leaves this record alone; clone returns the same kind of copy without
	 * calling Object.clone.
	 */
	protected TableProps copy() {
		TableProps props = new TableProps();
		props.refCount = this.refCount;
		props.baseCount = this.baseCount;
		if (cellProperties != null) {
			props.cellProperties = cellProperties.copyProperties();
		}
		if (rowProperties != null) {
			props.rowProperties = rowProperties.copyProperties();
		}
		if (tableProperties != null) {
			props.tableProperties = tableProperties.copyProperties();
		}
		return props;
	}
	
	public int getLevel() {
		// A record with table properties is level 0; otherwise a positive refCount wins, else
		// baseCount, e.g. refCount 0 and baseCount 2 give level 2.
		return (tableProperties == null) ? (refCount > 0 ? refCount : baseCount) : 0 ;
	}
	
	public ElementProperties getProperties(PropertyType type) {
		ElementProperties result;
		if (type == PropertyType.cellProperties) {
			result = cellProperties;
		}
		else if(type == PropertyType.tableProperties) {
			result = tableProperties;
		}
		else if (type == PropertyType.tableRowProperties) {
			result = rowProperties;
		}
		else {
			throw new IllegalArgumentException("Not a table element.");
		}
		return result;
	}
	public final boolean isActive(PropertyType type) {
		// Cell properties apply only where no table properties are set. Table properties apply
		// only while refCount is positive, and row properties while refCount is positive or when
		// row properties exist without table properties.
		boolean active;
		if (type == PropertyType.cellProperties) {
			active = (tableProperties == null);
		}
		else if(type == PropertyType.tableProperties) {
			active = (refCount > 0);
		}
		else if (type == PropertyType.tableRowProperties) {
			active = (refCount > 0 || (rowProperties != null && tableProperties == null));
		}
		else {
			throw new IllegalArgumentException("Not a table element.");
		}
		return active;
	}
	
	public final boolean hasProperties(PropertyType type) {
		boolean active;
		if (type == PropertyType.cellProperties) {
			active = (cellProperties != null);
		}
		else if(type == PropertyType.tableProperties) {
			active = (tableProperties != null);
		}
		else if (type == PropertyType.tableRowProperties) {
			active = (rowProperties != null);
		}
		else {
			throw new IllegalArgumentException("Not a table element.");
		}
		return active;
	}

	void setRefCount(int refCount) {
		this.refCount = refCount;
	}
	
	
}
