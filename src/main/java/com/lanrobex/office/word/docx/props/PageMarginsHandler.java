/*
 * Reads the page margin element in one pass at its start tag and reports each value to a
 * PageMarginsObserver. Seven attributes are checked: top, right, bottom, left, header, footer and
 * gutter. Each attribute that is present is parsed as an integer and passed to the matching
 * setter. An absent attribute produces no call, so the observer keeps whatever value it already
 * had for that margin.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;

import org.xml.sax.Attributes;

public class PageMarginsHandler extends OOXMLElementHandler {

	protected PageMarginsObserver observer;

	public static interface PageMarginsObserver {
		void setTopMargin(int margin);

		void setRightMargin(int margin);

		void setBottomMargin(int margin);

		void setLeftMargin(int margin);

		void setHeader(int header);

		void setFooter(int footer);

		void setGutter(int gutter);
	}

	public PageMarginsHandler(PageMarginsObserver observer) {
		super("pgMar");
		this.observer = observer;
	}

	@Override
	public void startElement(String tag, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		super.startElement(tag, attributes, parser);

		OOXMLIntegerValue value;
		// Every attribute name is built from the prefix of the namespace returned by
		// getNamespace(-1), so the lookups only match attributes written with that prefix.
		String namespace = parser.getNamespace(-1).getPrefix();

		// One OOXMLIntegerValue is reused for all seven attributes. Each parse comes right before
		// its getValue, so no earlier value leaks into a later setter.
		value = new OOXMLIntegerValue();
		String margin = attributes.getValue(namespace + "top");
		if (margin != null) {
			value.parse(margin);
			observer.setTopMargin(value.getValue());
		}

		margin = attributes.getValue(namespace + "right");
		if (margin != null) {
			value.parse(margin);
			observer.setRightMargin(value.getValue());
		}

		margin = attributes.getValue(namespace + "bottom");
		if (margin != null) {
			value.parse(margin);
			observer.setBottomMargin(value.getValue());
		}

		margin = attributes.getValue(namespace + "left");
		if (margin != null) {
			value.parse(margin);
			observer.setLeftMargin(value.getValue());
		}

		margin = attributes.getValue(namespace + "header");
		if (margin != null) {
			value.parse(margin);
			observer.setHeader(value.getValue());
		}

		margin = attributes.getValue(namespace + "footer");
		if (margin != null) {
			value.parse(margin);
			observer.setFooter(value.getValue());
		}

		// The gutter is reported only when the attribute is present, in the same way as the
		// margins above it.
		margin = attributes.getValue(namespace + "gutter");
		if (margin != null) {
			value.parse(margin);
			observer.setGutter(value.getValue());
		}
	}

}
