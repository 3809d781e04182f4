/*
 * An ElementMatcher for the given tag and handler, always built with -1 as its first argument.
 */
package com.lanrobex.office.word.docx.parts.highlight;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.TagHandler;

public class BorderElement extends ElementMatcher
{
	public BorderElement(String tag, TagHandler handler)
	{
		super(-1, tag, handler);
	}
}
