/*
 * Subclass of RejectingTagHandler that adds no behaviour and only passes the constructor arguments
 * up.
 */
package com.lanrobex.office.ooxml;

public class StrictRejectingTagHandler extends RejectingTagHandler {
	public StrictRejectingTagHandler(int namespaceIndex, String tagName) {
		super(namespaceIndex, tagName);
	}

	public StrictRejectingTagHandler(String tagName) {
		super(tagName);
	}
}
