/*
 * Record type 8 whose subpaths are read as plain point arrays, leaving the rest to
 * ClosedPathCommand; the protected constructor lets subclasses reuse this reading under another
 * type.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.drawing.command.ClosedPathCommand;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolyPolygonRecord extends ClosedPathCommand {

	public PolyPolygonRecord() {
		super(8);
	}

	protected PolyPolygonRecord(int type) {
		super(type);
	}

	@Override
	protected Point[] readSubpath(DataReader input, int pointCount) throws IOException {
		return super.readPointArray(input, pointCount);
	}
}
