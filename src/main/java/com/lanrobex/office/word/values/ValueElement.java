/*
 * Base for single-value elements: on each start tag it reads the val attribute and passes it to
 * onValue, which subclasses override. Any nested elements are skipped unread.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ValueElement extends OOXMLElementHandler {

	public ValueElement(String localPartName) {
		super(localPartName);
	}

	@Override
	public void handleChild(OOXMLParser parser, String aName, Attributes atts)
			throws SAXException {
		parser.skipElement();
	}

	protected void onValue(String valueAttr) throws OOXMLException {
	}

	@Override
	public void startElement(String localName, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(localName, atts, parser);
		// With no attributes, onValue gets null. Otherwise only the first attribute is read, and
		// its local name must be val under any prefix; an element whose first attribute is
		// something else throws OOXMLException.
		if (atts.getLength() == 0) {
			onValue(null);
		} else {
			String tmp = getLocalName(atts.getQName(0), parser);
			if (tmp.compareTo("val") != 0) {
				throw new OOXMLException();
			}
			String valueAttr = atts.getValue(0);
			onValue(valueAttr);
		}
	}

}
