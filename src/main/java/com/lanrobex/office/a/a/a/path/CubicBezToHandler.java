/*
 * Builds a cubic Bezier segment from three point children. PathCommandHandler routes each pt to
 * setCoordinates, which fills a six-slot buffer, and the third point emits command 4. One instance
 * serves every cubicBezTo in a path, so startElement must reset the buffer and index for each
 * element.
 */
package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.PathDescriptor;

import org.xml.sax.Attributes;

public class CubicBezToHandler extends PathCommandHandler {

	/**
	 * Layout is x1,y1,x2,y2,x,y. For example, points (a,b), (c,d), (e,f) give [a,b,c,d,e,f].
	 */
	String[] pointBuffer;
	int pointIndex;
	
	public CubicBezToHandler(PathDescriptor pd) {
		super(pd);
	}

	// Collects two control points and the end point, then emits the cubic command (4)
	@Override
	public void setCoordinates(String x, String y) {
		
		if(pointIndex == 0)
		{
			pointBuffer[0] = x;
			pointBuffer[1] = y;
			pointIndex = 1;
		}
		else if(pointIndex == 1)
		{
			pointBuffer[2] = x;
			pointBuffer[3] = y;
			pointIndex = 2;
		}
		else
		{
			pointBuffer[4] = x;
			pointBuffer[5] = y;
			// pointIndex stays 2, so a fourth pt would overwrite slots 4 and 5 and add the same
			// array again.
			pathDescriptor.addSegment(4, pointBuffer);
		}
	}

	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {

		// A new array is created for each element, so segments added earlier keep their own
		// points.
		pointBuffer = new String[6];
		pointIndex = 0;
		
		super.startElement(name, attributes, parser);
	}

}
