/*
 * Turns an arcTo element into a path segment with command 5 on the shared PathDescriptor. The wR,
 * hR, stAng and swAng attributes are passed as raw strings in that order, leaving any parsing to
 * the descriptor.
 */
package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.PathDescriptor;

import org.xml.sax.Attributes;

public class ArcToHandler extends OOXMLElementHandler {

	private PathDescriptor pathDescriptor;
	
	public ArcToHandler(PathDescriptor pd) {
		super(null);
		this.pathDescriptor = pd;
	}

	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		
		// A missing attribute stays null in the array; no default or check is applied here.
		String wR = getAttribute(attributes, "wR", parser);
		String hR = getAttribute(attributes, "hR", parser);
		String stAng = getAttribute(attributes, "stAng", parser);
		String swAng = getAttribute(attributes, "swAng", parser);
		// 5: arcTo command
		pathDescriptor.addSegment(5, new String[]{wR, hR, stAng, swAng});
		
		super.startElement(name, attributes, parser);
	}

}
