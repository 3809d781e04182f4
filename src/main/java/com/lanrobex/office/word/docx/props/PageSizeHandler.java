/*
 * Reads the paper size element at its start tag and reports width, height and orientation to a
 * PageSizeObserver. Width and height are parsed as integers and sent only when present. The
 * orientation is reported only for the two recognised keywords.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;

import org.xml.sax.Attributes;

public class PageSizeHandler extends OOXMLElementHandler {

	protected PageSizeObserver observer;

	public static interface PageSizeObserver {
		void setPaperWidth(int width);

		void setPaperHeight(int height);

		void setLandscape(boolean landscape);
	}

	public PageSizeHandler(PageSizeObserver observer) {
		super("pgSz");
		this.observer = observer;
	}

	@Override
	public void startElement(String tag, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		super.startElement(tag, attributes, parser);

		OOXMLIntegerValue value;
		// Attribute names are built from the prefix of the namespace returned by getNamespace(-1).
		String namespace = parser.getNamespace(-1).getPrefix();

		// The same integer value object is parsed again before each read, so the height never
		// carries over the width.
		value = new OOXMLIntegerValue();
		String width = attributes.getValue(namespace + "w");
		if (width != null) {
			value.parse(width);
			observer.setPaperWidth(value.getValue());
		}
		String height = attributes.getValue(namespace + "h");
		if (height != null) {
			value.parse(height);
			observer.setPaperHeight(value.getValue());
		}

		// compareTo(...) == 0 is an exact, case-sensitive match. Any orientation other than
		// "landscape" or "portrait", and a missing one, leaves setLandscape uncalled.
		String orientation = attributes.getValue(namespace + "orient");
		if (orientation != null) {
			if (orientation.compareTo("landscape") == 0) {
				observer.setLandscape(true);
			} else if (orientation.compareTo("portrait") == 0) {
				observer.setLandscape(false);
			}
		}
	}
}
