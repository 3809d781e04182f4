package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.office.ooxml.AttributeElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.model.FillProperties;

import org.xml.sax.Attributes;

/**
 * Handles an empty fill element. It reports type -1 as soon as the element starts, since there is
 * nothing left to parse.
 */
public class BlankFillHandler extends AttributeElementHandler {

	FillPropertiesConsumer fillChoiceConsumer;

	public BlankFillHandler(FillPropertiesConsumer consumer) {
		super(null);
		fillChoiceConsumer = consumer;
	}
	
	@Override
	public boolean isLeaf() {
		return false;
	}
	
	@Override
	public void onStartElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		FillProperties fillProperties = new FillProperties();
		fillProperties.fillType = -1;
		fillChoiceConsumer.addFillProperties(fillProperties);
		super.onStartElement(name, attributes, parser);
	}

}
