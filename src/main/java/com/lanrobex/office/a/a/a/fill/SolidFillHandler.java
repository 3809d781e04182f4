/*
 * Handles an element by passing the consumer a FillProperties with fillType 1 at the moment the
 * element opens, before the base handler runs. No child matchers are registered, and the object is
 * a local, so nothing parsed later can change it.
 */
package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;

import org.xml.sax.Attributes;

public class SolidFillHandler extends SequenceElementHandler {

	private FillPropertiesConsumer fillChoiceConsumer;

	public SolidFillHandler(FillPropertiesConsumer consumer) {
		super(null);
		fillChoiceConsumer = consumer;
		ElementMatcher[] em = new ElementMatcher[0];
		this.children = em;
	}
	
	public boolean isLeaf() {
		return false;
	}

	@Override
	public void startElement(String name, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		FillProperties fillProperties = new FillProperties();
		// Unlike SolidColorFillHandler, no color is read; the object is sent before any child
		// element is seen.
		fillProperties.fillType = 1;
		fillChoiceConsumer.addFillProperties(fillProperties);
		super.startElement(name, attributes, parser);
	}


}
