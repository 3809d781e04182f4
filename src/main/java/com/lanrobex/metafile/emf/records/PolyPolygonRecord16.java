/*
 * readSubpath overrides the hook of ClosedPathCommand so that each subpath's points come from
 * readPointArrayAlt; all other behaviour is inherited.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.drawing.command.ClosedPathCommand;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolyPolygonRecord16 extends ClosedPathCommand  {
	
	public PolyPolygonRecord16() {
		super(91);
	}


	@Override
	protected Point[] readSubpath(DataReader input, int pointCount) throws IOException {
		return super.readPointArrayAlt(input, pointCount);
	}

}
