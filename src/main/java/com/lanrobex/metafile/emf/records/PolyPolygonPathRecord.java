package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.drawing.command.ClosedPathCommand;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolyPolygonPathRecord extends ClosedPathCommand  {
	
	public PolyPolygonPathRecord() {
		super(91);
	}


	@Override
	protected Point[] readSubpath(DataReader input, int pointCount) throws IOException {
		return super.readSubpathPointsAlt(input, pointCount);
	}

}
