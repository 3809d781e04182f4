/*
 * Reads the cx and cy attributes of an extent element as integers and passes them, with the
 * parser, to the observer as width and height. If either attribute is missing, the element fails
 * with OOXMLException.
 */
package com.lanrobex.office.drawing2;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;

import org.xml.sax.Attributes;

public class ExtentHandler extends OOXMLElementHandler {
	
	public interface ExtentObserver {
		
		void setExtent(int width, int height, OOXMLParser parser);
	}
	
	protected ExtentObserver observer;

	public ExtentHandler(ExtentObserver observer) {
		super(-1001, "extent");
		this.observer = observer;
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		
		super.startElement(uri, atts, parser);
		
		final String cx = atts.getValue("cx");
		final String cy = atts.getValue("cy");
		
		if(cx == null || cy == null)
			throw new OOXMLException();
		
		final OOXMLIntegerValue width = new OOXMLIntegerValue();
		width.parse(cx);
		final OOXMLIntegerValue height = new OOXMLIntegerValue();
		height.parse(cy);
		// cx becomes width and cy becomes height, matching the observer's parameter order.
		observer.setExtent(width.getValue(), height.getValue(), parser);
	}
}
