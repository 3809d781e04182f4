/*
 * Reads an element's t, l, b and r attributes as integers and passes them, in top, left, bottom,
 * right order, to the RectConsumer given at construction.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;

public class RectHandler extends OOXMLElementHandler {
	public interface RectConsumer {
		public void accept(int top, int left, int bottom, int right);
	}

	RectConsumer consumer;

	public RectHandler(int namespace, String name, RectConsumer consumer) {
		super(namespace, name);
		this.consumer = consumer;
	}

	@Override
	public void startElement(String elementName, Attributes attr,
			OOXMLParser parser) throws OOXMLException {
		super.startElement(elementName, attr, parser);
		String topStr = getAttribute(attr, "t", parser);
		String leftStr = getAttribute(attr, "l", parser);
		String bottomStr = getAttribute(attr, "b", parser);
		String rightStr = getAttribute(attr, "r", parser);

		// A missing attribute counts as 0, so an element with only r="5" reports (0, 0, 0, 5). A
		// non-numeric value throws NumberFormatException before the consumer is called.
		int top = 0;
		int left = 0;
		int bottom = 0;
		int right = 0;
		if (topStr != null)
			top = Integer.parseInt(topStr);
		if (leftStr != null)
			left = Integer.parseInt(leftStr);
		if (bottomStr != null)
			bottom = Integer.parseInt(bottomStr);
		if (rightStr != null)
			right = Integer.parseInt(rightStr);
		consumer.accept(top, left, bottom, right);

	}
}
