/*
 * Abstract base that adds no behaviour to OOXMLElementHandler and only passes the namespace index
 * and tag name up.
 */
package com.lanrobex.office.ooxml;

public abstract class ContainerTagHandler extends OOXMLElementHandler {
	public ContainerTagHandler(int namespaceIndex, String tagName) {
		super(namespaceIndex, tagName);
	}

	public ContainerTagHandler(String tagName) {
		super(tagName);
	}
}
