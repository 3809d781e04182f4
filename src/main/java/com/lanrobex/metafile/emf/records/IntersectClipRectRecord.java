/*
 * Inherits read and play from ExcludeClipRectRecord; only the op passed up changes, from
 * DIFFERENCE to INTERSECT.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Region;

/**
 * Intersects the clipping region with a rectangle.
 */
public class IntersectClipRectRecord extends ExcludeClipRectRecord {

	public IntersectClipRectRecord() {
		super(30, Region.Op.INTERSECT);
	}

	protected IntersectClipRectRecord(int type) {
		super(type, Region.Op.INTERSECT);
	}
}
