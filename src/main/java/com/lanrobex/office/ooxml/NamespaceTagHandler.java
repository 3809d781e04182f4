/*
 * Sends child elements to handlers grouped by namespace, first by the id of the namespace found
 * from the tag's prefix and then by the qualified tag name; any child whose namespace or name has
 * no handler is skipped.
 */
package com.lanrobex.office.ooxml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NamespaceTagHandler extends OOXMLElementHandler {
	public NamespaceTagHandler(int namespaceIndex, String tagName) {
		super(namespaceIndex, tagName);
	}
	
	public NamespaceTagHandler(String tagName) {
		super(tagName);
	}

	@Override
	public void handleChild(OOXMLParser parser, String tagName,
			Attributes attrs) throws SAXException {
		String qualifiedTagName;
		OOXMLNamespace ns = parser.findNamespaceByPrefix(tagName);
		HashMap<String, TagHandler> handlersByName;
		// A tag whose prefix matches no namespace the parser knows is skipped.
		if(ns == null) {
			qualifiedTagName = tagName;
			handlersByName = null;
		}
		else {
			qualifiedTagName = TagHandler.qualifyName(tagName, ns);
			handlersByName = namespaceHandlers.get(ns.namespaceId);
		}

		TagHandler delegate;
		if(handlersByName != null) {
			delegate = handlersByName.get(qualifiedTagName);
			if(delegate != null) {
				delegate(delegate, parser, tagName, attrs);
			}
			else {
				parser.skipElement();
			}
		}
		else {
			parser.skipElement();
		}
	}
	
	/**
	 * Outer key is the namespace id, inner key is the tag name qualified with that namespace.
	 */
	protected HashMap<Integer, HashMap<String, TagHandler>> namespaceHandlers = new HashMap<Integer, HashMap<String, TagHandler>>();
}
