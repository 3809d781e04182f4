package com.lanrobex.office.ooxml;

/**
 * Rejects content only
 *
 */
public class RejectingContentHandler extends ElementTagHandler {
	public RejectingContentHandler(int namespaceIndex, String tagName) {
		super(namespaceIndex, tagName);
	}

	public RejectingContentHandler(String tagName) {
		super(tagName);
	}

	/**
	 * Every call throws, so any content that reaches this check aborts parsing.
	 */
	@Override
	protected void checkAllowed(OOXMLParser mainParser)
			throws OOXMLException {
		throw new OOXMLException();
	}
};
