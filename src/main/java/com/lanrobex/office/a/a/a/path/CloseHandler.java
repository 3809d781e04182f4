/*
 * Appends a close segment, command 1 with no arguments, to the shared PathDescriptor when a close
 * element opens. It reads no attributes.
 */
package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.PathDescriptor;

import org.xml.sax.Attributes;

public class CloseHandler extends OOXMLElementHandler {

	/**
	 * PathHandler gives this same descriptor to every command handler of a path, so segments
	 * accumulate in document order.
	 */
	PathDescriptor pathDescriptor;

	public CloseHandler(PathDescriptor pd) {
		super(null);
		this.pathDescriptor = pd;
	}

	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		// 1: close command
		pathDescriptor.addSegment(1, null);
		super.startElement(name, attributes, parser);
	}
	
}
