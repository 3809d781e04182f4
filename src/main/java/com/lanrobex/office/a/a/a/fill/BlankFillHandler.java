/*
 * Handles an empty fill element by handing the consumer a FillProperties with fillType -1 as soon
 * as the element opens, before the base handler runs. It reads no attributes itself and keeps no
 * reference to the object it sends.
 */
package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;

import org.xml.sax.Attributes;

public class BlankFillHandler extends OOXMLElementHandler {

	/**
	 * Receives the fill object for each element this handler opens.
	 */
	FillPropertiesConsumer fillChoiceConsumer;

	public BlankFillHandler(FillPropertiesConsumer consumer) {
		super(null);
		fillChoiceConsumer = consumer;
	}
	
	public boolean isLeaf() {
		return false;
	}
	
	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		FillProperties fillProperties = new FillProperties();
		fillProperties.fillType = -1;
		fillChoiceConsumer.addFillProperties(fillProperties);
		super.startElement(name, attributes, parser);
	}

}
