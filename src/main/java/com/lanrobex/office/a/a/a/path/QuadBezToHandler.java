/*
 * Builds a quadratic Bezier segment. The first point child is stored as the control point, and the
 * second completes a four-slot buffer and emits command 3. One instance handles every quadBezTo in
 * a path, so startElement must reset the buffer and index for each element.
 */
package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.PathDescriptor;

import org.xml.sax.Attributes;

public class QuadBezToHandler extends PathCommandHandler {

	/**
	 * Layout is x1,y1,x,y. For example, points (10,20) then (30,40) give [10,20,30,40].
	 */
	String[] pointBuffer;
	int pointIndex;
	
	public QuadBezToHandler(PathDescriptor pd) {
		super(pd);
	}

	// Collects the control point and the end point, then emits the quadratic command (3)
	@Override
	public void setCoordinates(String x, String y) {
		
		if(pointIndex == 0)
		{
			pointBuffer[0] = x;
			pointBuffer[1] = y;
			pointIndex = 1;
		}
		else
		{
			pointBuffer[2] = x;
			pointBuffer[3] = y;
			// pointIndex stays 1, so any further pt overwrites slots 2 and 3 and adds the array
			// again.
			pathDescriptor.addSegment(3, pointBuffer);
		}
	}

	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {

		// A new array is created for each element, so segments added earlier keep their own
		// points.
		pointBuffer = new String[4];
		pointIndex = 0;
		
		super.startElement(name, attributes, parser);
	}

}
