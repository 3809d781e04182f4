/*
 * SAXException subclass for OOXML parse failures, so it can be thrown from any SAX callback.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.SAXException;

public class OOXMLException extends SAXException {
	private static final long serialVersionUID = 1L;

	public OOXMLException() {
		super();
	}

	public OOXMLException(Exception e) {
		super(e);
	}
}
