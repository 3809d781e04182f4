/*
 * Pairs a namespace URI with an integer id in two public mutable fields.
 */
package com.lanrobex.office.ooxml;

public class InterestingNameSpace {
	public InterestingNameSpace(String namespaceUri, int namespaceId) {
		super();
		this.namespaceUri = namespaceUri;
		this.namespaceId = namespaceId;
	}
	public String namespaceUri;
	public int namespaceId;
}
