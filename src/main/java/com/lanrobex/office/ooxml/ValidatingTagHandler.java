/*
 * Wraps one handler that both checks and handles children: each child must pass
 * tagValidator.accepts, and is then delegated to that same handler.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ValidatingTagHandler extends OOXMLElementHandler {
	public ValidatingTagHandler(String tagName, TagHandler tagValidator) {
		super(tagName);
		this.tagValidator = tagValidator;
	}

	@Override
	public void handleChild(OOXMLParser parser, String tagName,
			Attributes attrs) throws SAXException {
		// A rejected child stops the parse with OOXMLException instead of being skipped.
		if(!tagValidator.accepts(tagName, parser)) {
			throw new OOXMLException();
		}
		delegate(tagValidator, parser, tagName, attrs);
	}

	protected TagHandler tagValidator;
}
