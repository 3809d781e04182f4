/*
 * Callback for end tags; onEnd receives the parser and the raw tag name.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.SAXException;

/**
 * Takes the end tags that reach an AdvancedTagHandler while it is pushed.
 */
public interface EndElementHandler {
	void onEnd(OOXMLParser parser, String tagName) throws SAXException;
}
