/*
 * Base of the parser's per-element handlers. It resolves tag and attribute names against a
 * namespace prefix and moves control between handlers on the parser's stack. delegate starts a
 * child's handler and pushes it; handleEnd runs endElement, pops the handler and notifies the
 * parent, so each pushed handler is popped by its own end tag. Subclasses supply getNamespace and
 * override only the hooks they need.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles one XML element for OOXMLParser. The parser keeps a stack of handlers: the handler on
 * top receives the start tags of its children, its own end tag and the text inside it.
 * <ul>
 * <li>startElement: the element of this handler opens.</li>
 * <li>handleChild: a child element opens; the default skips it with all of its content.</li>
 * <li>characters: text inside the element.</li>
 * <li>endElement: the element of this handler closes; handleEnd calls it, pops the handler and
 * tells the parent through onChildEnd.</li>
 * </ul>
 */
public abstract class TagHandler {

	/**
	 * The namespace the handler's tag name and attributes belong to.
	 */
	public abstract OOXMLNamespace getNamespace(OOXMLParser parser);

	/**
	 * The local name of the element; null for handlers that take several names.
	 */
	public String getTagName() {
		return null;
	}

	/**
	 * Strips the namespace prefix from a raw tag name: "w:p" gives "p" for the namespace with
	 * prefix "w:". A name with another prefix, or a null namespace, is returned as it is.
	 */
	public static String qualifyName(String tag, OOXMLNamespace ns) {
		if (ns == null || tag == null) {
			return tag;
		}
		String prefix = ns.getPrefix();
		// An empty prefix, as the default namespace has, leaves the tag unchanged.
		if (prefix.length() != 0 && tag.startsWith(prefix)) {
			return tag.substring(prefix.length());
		}
		return tag;
	}

	/**
	 * True when the raw tag is elementName in the namespace ns.
	 */
	public static boolean matchesTag(String tag, String elementName,
			OOXMLParser parser, OOXMLNamespace ns) {
		if (tag == null || elementName == null) {
			return false;
		}
		if (ns == null) {
			return tag.compareTo(elementName) == 0;
		}
		String prefix = ns.getPrefix();
		// The length test makes the match exact: for prefix "w:" and elementName "p", "w:p"
		// matches (3 = 2 + 1), while "w:tp" starts with "w:" and ends with "p" but has length 4.
		return tag.length() == prefix.length() + elementName.length()
				&& tag.startsWith(prefix) && tag.endsWith(elementName);
	}

	public boolean accepts(String tag, OOXMLParser parser) {
		// With the default getTagName of null, matchesTag returns false, so accepts is always
		// false unless getTagName or accepts is overridden.
		return matchesTag(tag, getTagName(), parser, getNamespace(parser));
	}

	/**
	 * Whether the namespace declarations on the children of this element are registered.
	 */
	public boolean declaresNamespaces() {
		return true;
	}

	public String getLocalName(String tag, OOXMLParser parser) {
		return qualifyName(tag, getNamespace(parser));
	}

	public String getLocalName(String tag, OOXMLNamespace ns) {
		return qualifyName(tag, ns);
	}

	/**
	 * Reads an attribute of the handler's namespace, e.g. "val" reads "w:val"; an attribute
	 * without a prefix is taken when the prefixed one is absent.
	 */
	public String getAttribute(Attributes attrs, String name, OOXMLParser parser) {
		OOXMLNamespace ns = getNamespace(parser);
		String value = null;
		if (ns != null) {
			// For an empty prefix this is the same lookup as the fallback below.
			value = attrs.getValue(ns.getPrefix() + name);
		}
		if (value == null) {
			value = attrs.getValue(name);
		}
		return value;
	}

	/**
	 * The element of this handler opens.
	 */
	public void startElement(String tag, Attributes attrs, OOXMLParser parser)
			throws OOXMLException {
	}

	/**
	 * A child element opens while this handler is on top of the stack.
	 */
	public void handleChild(OOXMLParser parser, String tag, Attributes attrs)
			throws SAXException {
		parser.skipElement();
	}

	/**
	 * Starts the child's handler and makes it the current one until the child closes.
	 */
	public void delegate(TagHandler handler, OOXMLParser parser, String tag,
			Attributes attrs) throws SAXException {
		// startElement runs before the push, while the parent is still the current handler; after
		// the push the child handler receives nested tags and its own end tag.
		handler.startElement(tag, attrs, parser);
		parser.pushTagHandler(handler);
	}

	public void characters(OOXMLParser parser, char[] ch, int start, int length)
			throws SAXException {
	}

	/**
	 * The element of this handler closes.
	 */
	protected void endElement(OOXMLParser parser) throws OOXMLException {
	}

	/**
	 * An end tag arrives while this handler is on top of the stack.
	 */
	public void handleEnd(OOXMLParser parser, String tag) throws SAXException {
		// endElement runs while this handler is still on top, before the pop.
		endElement(parser);
		parser.popTagHandler();
		// After the pop the current handler is the parent; it is null once the root handler has
		// ended.
		TagHandler parent = parser.getCurrentTagHandler();
		if (parent != null) {
			// onChildEnd runs after endElement, so the parent sees the child's final state.
			parent.onChildEnd(this);
		}
	}

	/**
	 * The handler of a child element has finished.
	 */
	public void onChildEnd(TagHandler child) {
	}
}
