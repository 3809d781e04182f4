/*
 * On each gd start, reads the name and fmla attributes and forwards whatever getAttribute returns,
 * without checking either value.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;

// Reports the name and formula of each guide or adjust value to an observer
public class GuideHandler extends OOXMLElementHandler {
	public static interface GuideObserver {
		public void addGuide(String name,String formula);
	}

	private GuideObserver observer;

	public GuideHandler(GuideObserver o) {
		super(-1000,"gd");
		observer=o;
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);

		String guideName=getAttribute(atts,"name",parser);
		String guideFormula=getAttribute(atts,"fmla",parser);

		// Both values go to the observer in a single call, so an observer that stores them in
		// parallel lists keeps each name beside its formula.
		observer.addGuide(guideName,guideFormula);
	}
}
