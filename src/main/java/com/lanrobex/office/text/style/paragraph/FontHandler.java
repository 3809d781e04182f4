/*
 * Reports a font element to a FontConsumer when the element starts. It passes the element's local
 * name, such as latin, sym or buFont, along with its typeface, pitchFamily and charset attributes,
 * then defers to StrictRejectingTagHandler.
 */
package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.StrictRejectingTagHandler;

import org.xml.sax.Attributes;

public class FontHandler extends StrictRejectingTagHandler {

	public interface FontConsumer {
		void setFont(String type, String typeface, String pitchFamily, String charset);
	}

	FontConsumer consumer;

	public FontHandler(FontConsumer consumer) {
		super(-1000, null);
		this.consumer = consumer;
	}

	@Override
	public void startElement(String name, Attributes atts, OOXMLParser parser) throws OOXMLException {
		// The local name lets a consumer shared by several font elements tell them apart.
		String type = getLocalName(name, parser);
		String typeface = getAttribute(atts, "typeface", parser);
		String pitchFamily = getAttribute(atts, "pitchFamily", parser);
		String charset = getAttribute(atts, "charset", parser);
		consumer.setFont(type, typeface, pitchFamily, charset);
		super.startElement(name, atts, parser);
	}
}
