/*
 * Records a pattern fill as fillType 3 while reusing BlipFillElement's parsing of the element.
 * startElement creates the FillProperties before the base parsing runs, and endElement hands that
 * same object to the consumer. Nothing in this class copies parsed content into the object.
 */
package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.ShapeContext;
import com.lanrobex.office.drawing.BlipFillElement;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;

import org.xml.sax.Attributes;

public class PatternFillHandler extends BlipFillElement {

	private FillPropertiesConsumer fillChoiceConsumer;
	/**
	 * A single static ShapeContext is shared by every instance as the base class's descriptor.
	 */
	static ShapeContext defaultDescriptor = new ShapeContext();
	FillProperties fillProperties;

	public PatternFillHandler(FillPropertiesConsumer consumer) {
		super(defaultDescriptor);
		fillChoiceConsumer = consumer;
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		// Depends on startElement having run for this element; before the first element the field
		// is still null.
		fillChoiceConsumer.addFillProperties(fillProperties);
		super.endElement(parser);
	}

	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		
		fillProperties = new FillProperties();
		fillProperties.fillType = 3;
		
		super.startElement(name, attributes, parser);
	}

}
