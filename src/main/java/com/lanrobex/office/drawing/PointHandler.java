package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;

// Reads the x and y attributes of a point and passes them to a consumer as integers
public class PointHandler extends OOXMLElementHandler {
	public PointHandler(PointConsumer c) {
		// A null name lets the handler match whatever point element it is registered under.
		super(null);
		consumer = c;
	}

	PointConsumer consumer;

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);

		String px = getAttribute(atts, "x", parser);
		String py = getAttribute(atts, "y", parser);

		// The point is reported only if both coordinates are present and a consumer exists. A
		// non-integer value throws NumberFormatException.
		if (px != null && py != null && consumer != null) {
			consumer.setPosition(Integer.parseInt(px),Integer.parseInt(py));
		}

		return;
	}
	public static interface PointConsumer {
		public void setPosition(int x,int y);
	}
}
