/*
 * Fails the parse whenever the element has a child element or character data. Both callbacks go
 * through checkAllowed, so a subclass can override that one method to allow some content.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Rejects content only
 *
 */
public class RejectingContentHandler extends OOXMLElementHandler {
	public RejectingContentHandler(int namespaceIndex, String tagName) {
		super(namespaceIndex, tagName);
	}

	public RejectingContentHandler(String tagName) {
		super(tagName);
	}

	/**
	 * Throws unconditionally here.
	 */
	protected void checkAllowed(OOXMLParser mainParser)
			throws OOXMLException {
		throw new OOXMLException();
	}

	@Override
	public void handleChild(OOXMLParser parser, String tag, Attributes attrs)
			throws SAXException {
		checkAllowed(parser);
	}

	@Override
	public void characters(OOXMLParser parser, char[] ch, int start, int length)
			throws SAXException {
		checkAllowed(parser);
	}
};
