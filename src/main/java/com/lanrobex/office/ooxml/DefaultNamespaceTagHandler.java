/*
 * Sends each child element to a handler found by its name qualified with the parser's default
 * namespace, and asks the parser to skip children that have no handler.
 */
package com.lanrobex.office.ooxml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DefaultNamespaceTagHandler extends OOXMLElementHandler {
	public DefaultNamespaceTagHandler(String tagName) {
		super(tagName);
	}

	@Override
	public void handleChild(OOXMLParser parser, String tagName,
			Attributes attrs) throws SAXException {
		// When the map has not been set, children are neither delegated nor skipped.
		if(handlersByName != null) {
			OOXMLNamespace defaultNs = parser.getDefaultNamespace();
			String qualifiedName = TagHandler.qualifyName(tagName, defaultNs);
			TagHandler handler = handlersByName.get(qualifiedName);
			if(handler == null) {
				parser.skipElement();
			}
			else {
				delegate(handler, parser, tagName, attrs);
			}
		}
	}

	protected HashMap<String, TagHandler> handlersByName;
}
