/*
 * Fails the parse with OOXMLException as soon as the element has any child element; its text is
 * not checked here.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RejectingTagHandler extends OOXMLElementHandler {
	public RejectingTagHandler(int namespaceIndex, String tagName) {
		super(namespaceIndex, tagName);
	}

	public RejectingTagHandler(String tagName) {
		super(tagName);
	}
	
	@Override
	public void handleChild(OOXMLParser parser, String tagName,
			Attributes attrs) throws SAXException {
		throw new OOXMLException();
	}
}
