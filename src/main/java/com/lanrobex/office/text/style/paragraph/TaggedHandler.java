/*
 * Configures a SequenceElementHandler for the given tag name and reports itself as not strict.
 */
package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.office.ooxml.SequenceElementHandler;

public class TaggedHandler extends SequenceElementHandler {

	protected String tagName;

	public TaggedHandler(String tagName) {
		super(tagName);
	}

	@Override
	public boolean isStrict() {
		return false;
	}
}
