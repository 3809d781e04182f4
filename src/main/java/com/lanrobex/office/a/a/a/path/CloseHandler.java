package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.ElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.PathDescriptor;

import org.xml.sax.Attributes;

/**
 * Handles a close element, which ends the current subpath of the path being built.
 */
public class CloseHandler extends ElementHandler {

	PathDescriptor pathDescriptor;

	public CloseHandler(PathDescriptor pd) {
		super(null);
		this.pathDescriptor = pd;
	}

	@Override
	public void onStartElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		// 1: close command
		pathDescriptor.addCommand(1, null);
		super.onStartElement(name, attributes, parser);
	}
	
}
