/*
 * Overrides PolygonCommand's readSubpath hook to read each subpath with readPointArray; the 16
 * variant differs only in using readPointArrayAlt.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.drawing.command.PolygonCommand;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolyPolylineRecord extends PolygonCommand {

	
	public PolyPolylineRecord() { 
		super(7); 
	}

	@Override
	protected Point[] readSubpath(DataReader input, int pointCount)
			throws IOException {
		return super.readPointArray(input, pointCount);
	}

}
