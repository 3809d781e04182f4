/*
 * Holds the shape id and flags; both start at 0, and the setters store any value without checks.
 */
package com.lanrobex.office.escher.records;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Shape record (0xF00A): the shape id and its flags.
 */
public class EscherSpRecord extends EscherAtomRecord {
	private int shapeId;
	private int flags;

	public int getShapeId() {
		return shapeId;
	}

	public void setShapeId(int shapeId) {
		this.shapeId = shapeId;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
