/*
 * Emits a moveTo segment, command 0, holding the x and y strings of each point child it receives.
 */
package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.drawingml.PathDescriptor;

public class MoveToHandler extends PathCommandHandler {

	public MoveToHandler(PathDescriptor pd) {
		super(pd);
	}

	@Override
	public void setCoordinates(String x, String y) {
		// A new array is used for each point, so every segment gets its own.
		String coords[] = new String[2];
		coords[0] = x;
		coords[1] = y;
		// 0: moveTo command
		pathDescriptor.addSegment(0, coords);
	}
	

}
