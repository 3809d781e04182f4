/*
 * Callback for start tags; onStart receives the parser, the raw tag name and its attributes.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Takes the child start tags that reach an AdvancedTagHandler while it is pushed.
 */
public interface StartElementHandler {
	void onStart(OOXMLParser parser, String tagName, Attributes attrs) throws SAXException;
}
