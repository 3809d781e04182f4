/*
 * The consumer receives the attribute text unparsed, so the values need not be plain integers.
 * Nothing is reported unless both attributes and a consumer are present.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;

// Passes the x and y attributes of a point to a consumer as strings
public class StringPointHandler extends OOXMLElementHandler {

	StringPointConsumer consumer;
	
	public StringPointHandler(StringPointConsumer c) {
		super(null);
		consumer = c;
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);

		String px = getAttribute(atts, "x", parser);
		String py = getAttribute(atts, "y", parser);

		if (px != null && py != null && consumer != null) {
			consumer.setCoordinates(px,py);
		}

		return;
	}

	public static interface StringPointConsumer {
		public void setCoordinates(String x,String y);
	}
}
