/*
 * ElementMatcher variant that fixes the first constructor argument to -1001, the same value the
 * handlers in this package pass to their own super constructors.
 */
package com.lanrobex.office.drawing2;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.TagHandler;

public class ElementDescriptor extends ElementMatcher {
	
	public ElementDescriptor(String localName) {
		super(-1001, localName);
	}
	
	public ElementDescriptor(String localName, TagHandler handler) {
		super(-1001, localName, handler);
	}
	
	public ElementDescriptor(String localName, TagHandler handler, boolean hasToMatchOnce) {
		super(-1001, localName, handler, hasToMatchOnce);
	}

}
