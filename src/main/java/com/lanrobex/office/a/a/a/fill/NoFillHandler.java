/*
 * Handles a no-fill element by giving the consumer a FillProperties with fillType 0 as soon as the
 * element opens, then letting the base handler run. It registers no child matchers and keeps no
 * reference to the object.
 */
package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;

import org.xml.sax.Attributes;

public class NoFillHandler extends SequenceElementHandler {

	private FillPropertiesConsumer fillChoiceConsumer;

	public NoFillHandler(FillPropertiesConsumer consumer) {
		super(null);
		fillChoiceConsumer = consumer;
		ElementMatcher[] em = new ElementMatcher[0];
		this.children = em;
	}
	
	public boolean isLeaf() {
		return false;
	}

	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		FillProperties fillProperties = new FillProperties();
		// Type 0 with no color. SolidColorFillHandler also emits type 0, but with a color when one
		// was parsed.
		fillProperties.fillType = 0;
		fillChoiceConsumer.addFillProperties(fillProperties);
		super.startElement(name, attributes, parser);
	}


}
