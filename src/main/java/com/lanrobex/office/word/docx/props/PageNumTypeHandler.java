/*
 * Reports the start page number of a page numbering element. The start attribute is parsed as an
 * integer when the start tag is read and passed to the observer. An element without that attribute
 * leads to no observer call.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;

import org.xml.sax.Attributes;

public class PageNumTypeHandler extends OOXMLElementHandler {

	public static interface PageNumTypeObserver {
		void setStartPage(int startPage);
	}

	protected PageNumTypeObserver observer;

	public PageNumTypeHandler(PageNumTypeObserver observer) {
		super("pgNumType");
		this.observer = observer;
	}

	@Override
	public void startElement(String tag, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		super.startElement(tag, attributes, parser);
		// getAttribute resolves the attribute against the parser's namespace. A null result means
		// the attribute is absent, and setStartPage is not called.
		String start = getAttribute(attributes, "start", parser);
		if (start != null) {
			OOXMLIntegerValue value = new OOXMLIntegerValue();
			value.parse(start);
			observer.setStartPage(value.getValue());
		}
	}
}
