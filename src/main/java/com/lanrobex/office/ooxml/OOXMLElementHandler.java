package com.lanrobex.office.ooxml;

/**
 * An implementation of this class handles OOXMLParser specific
 * XML tags. It uses a namespace index and a tag name,
 * and processes the tag when OOXMLParser comes across it in
 * the data.
 */
public abstract class OOXMLElementHandler extends TagHandler {

	public OOXMLElementHandler(int namespaceIndex, String tagName) {
		this.tagName = tagName;
		this.namespaceIndex = namespaceIndex;
	}

	/**
	 * Without an index the handler uses the parser's default namespace.
	 */
	public OOXMLElementHandler(String tagName) {
		this.tagName = tagName;
		this.namespaceIndex = 0;
	}

	/**
	 * Id 0 resolves to the default namespace. Any other id is searched on the namespace stack and
	 * can yield null.
	 */
	@Override
	public OOXMLNamespace getNamespace(OOXMLParser parser) {
		OOXMLNamespace ns;
		if (namespaceIndex == 0) {
			ns = parser.getDefaultNamespace();
		} else {
			ns = parser.getNamespace(namespaceIndex);
		}
		return ns;
	}

	@Override
	public String getTagName() {
		return tagName;
	}

	/**
	 * The name of the XML tag this handler processes.
	 */
	protected String tagName;
	/**
	 * Id of the tag's namespace; 0 means the parser's default namespace.
	 */
	protected int namespaceIndex;
}
