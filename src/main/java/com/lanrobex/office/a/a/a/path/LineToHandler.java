/*
 * Emits a lineTo segment, command 2, holding the x and y strings of each point child it receives.
 */
package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.drawingml.PathDescriptor;

public class LineToHandler extends PathCommandHandler {

	public LineToHandler(PathDescriptor pd) {
		super(pd);
	}

	@Override
	public void setCoordinates(String x, String y) {
		// A new array is used for each point, so every segment gets its own.
		String coords[] = new String[2];
		coords[0] = x;
		coords[1] = y;
		// 2: lineTo command
		pathDescriptor.addSegment(2, coords);
	}
	

}
