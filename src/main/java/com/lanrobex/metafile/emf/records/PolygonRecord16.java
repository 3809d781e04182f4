package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.drawing.command.ClosedPathCommand;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolygonRecord16 extends ClosedPathCommand {

	
	public PolygonRecord16() { 
		super(7); 
	}

	@Override
	protected Point[] readSubpath(DataReader input, int pointCount)
			throws IOException {
		return super.readSubpathPoints(input, pointCount);
	}

}
