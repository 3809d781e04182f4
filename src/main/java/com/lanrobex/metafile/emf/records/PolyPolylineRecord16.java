/*
 * Identical to PolyPolylineRecord apart from the record type and the subpath reader,
 * readPointArrayAlt; the reading order and the drawing come from PolygonCommand.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.drawing.command.PolygonCommand;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolyPolylineRecord16 extends PolygonCommand {

	public PolyPolylineRecord16() {
		super(90);
	}

	@Override
	protected Point[] readSubpath(DataReader input, int pointCount) throws IOException {
		return super.readPointArrayAlt(input, pointCount);
	}
	
	
	
}
