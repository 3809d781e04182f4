/*
 * Parses a line-spacing element into one int for a LineSpacingConsumer. A spcPct child gives the
 * percentage divided by 1000. A spcPts child gives a negated point-based value, so the sign tells
 * the two kinds apart.
 */
package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.util.UnitConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LineSpacingHandler extends OOXMLElementHandler {

	LineSpacingConsumer consumer;

	public LineSpacingHandler(LineSpacingConsumer consumer) {
		super(-1000, "lnSpc");
		this.consumer = consumer;
	}

	@Override
	public void handleChild(OOXMLParser parser, String name, Attributes atts) throws SAXException {
		String localName = getLocalName(name, parser);
		if (localName.equals("spcPct")) {
			String val = getAttribute(atts, "val", parser);
			if (val != null) {
				int percent = Integer.parseInt(val);
				// Truncating division, e.g. val 150000 gives 150.
				consumer.applyLineSpacing(percent / 1000);
			}
		}
		if (localName.equals("spcPts")) {
			String val = getAttribute(atts, "val", parser);
			if (val != null) {
				// point based spacing is passed as a negative value
				consumer.applyLineSpacing(-UnitConverter.pointsToEighths(Integer.parseInt(val)) / 100);
			}
		}
		// Every child is skipped after its attributes are read, so nothing nested inside is
		// parsed.
		parser.skipElement();
	}

	public static interface LineSpacingConsumer {
		void applyLineSpacing(int val);
	}

}
