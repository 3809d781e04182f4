/*
 * Handles the blip element. On start it reads the embed attribute and stores its value as the name
 * in the shared ShapeContext. Every child element is skipped.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.ShapeContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BlipHandler extends OOXMLElementHandler {
	private ShapeContext pictureBuilder;
	public BlipHandler(ShapeContext pictureBuilder){
		super(-1000,"blip");
			this.pictureBuilder=pictureBuilder;
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes atts)
			throws SAXException {

		parser.skipElement();
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		// The attribute key is the prefix the parser reports for namespace -200 joined with
		// "embed", so the lookup depends on that prefix. If the attribute is absent, the name
		// already in the ShapeContext is left as it was.
		String prefix = parser.getNamespace(-200).getPrefix();
		String embedKey = prefix + "embed";
		String embed = atts.getValue(embedKey);
		if(embed!=null){
			pictureBuilder.setName(embed);
		}
	}
}
