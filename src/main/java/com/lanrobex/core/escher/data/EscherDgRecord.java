/*
 * Holds a drawing record's shape count and last shape id as two plain ints, with no check that
 * they agree with the shapes actually present.
 */
package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Drawing record (0xF008): number of shapes and the last shape id.
 */
public class EscherDgRecord extends EscherAtomRecord {
	private int shapeCount;
	private int lastShapeId;

	public int getShapeCount() {
		return shapeCount;
	}

	public void setShapeCount(int shapeCount) {
		this.shapeCount = shapeCount;
	}

	public int getLastShapeId() {
		return lastShapeId;
	}

	public void setLastShapeId(int lastShapeId) {
		this.lastShapeId = lastShapeId;
	}
}
