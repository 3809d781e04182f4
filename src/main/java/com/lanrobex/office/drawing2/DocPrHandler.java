/*
 * Reads the integer id attribute of a docPr element, passes it to the observer, and skips all
 * nested content.
 */
package com.lanrobex.office.drawing2;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DocPrHandler extends OOXMLElementHandler {

	public DocPrHandler(DocPrObserver observer) {
		super(-1001, "docPr");
		this.observer = observer;
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes atts)
			throws SAXException {

		// Skip the element's content
		parser.skipElement();
	}
	
	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		
		super.startElement(uri, atts, parser);
		
		final String id = atts.getValue("id");
		if(id != null) {
			
			// A missing id leaves the observer untouched, while a non-numeric one makes
			// Integer.parseInt throw NumberFormatException.
			observer.setId(Integer.parseInt(id));
		}
	}
	
	public interface DocPrObserver {
		void setId(int id);
	}
	
	protected DocPrObserver observer;
}
