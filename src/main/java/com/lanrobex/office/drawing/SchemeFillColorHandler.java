/*
 * Resolves a fill style reference in three steps. When an idx attribute is present, startElement
 * turns theme fill style idx-1 into FillProperties. The inherited color parsing writes the color
 * into them, and endElement adds them to the FillPropertiesConsumer. Scheme colors come from that
 * consumer's color scheme.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.a.a.a.fill.FillPropertiesConsumer;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;

import org.xml.sax.Attributes;

public class SchemeFillColorHandler extends ColorHandler {
	public static class FillColorConsumer implements ColorConsumer {
		FillProperties fillColor;
		FillPropertiesConsumer fillConsumer;

		public FillColorConsumer(FillPropertiesConsumer fc){
			fillConsumer=fc;
		}

		@Override
		public void putColor(String key, ArgbColor c) {
			// When no fill style has been selected, the color is dropped.
			if(fillColor!=null){
				fillColor.color=c;
			}
		}
		

		@Override
		public ColorScheme getColorScheme() {
			return fillConsumer.getColorScheme();
		}

		@Override
		public ArgbColor lookupColor(String key) {
			return fillConsumer.getColorScheme().getColor(key);
		}
	}

	public SchemeFillColorHandler(FillPropertiesConsumer fillConsumer) {
		super(new FillColorConsumer(fillConsumer));
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		// The fill is added before super.endElement, which stores the color. The color therefore
		// reaches the object that was added.
		FillColorConsumer fillColorConsumer=((FillColorConsumer)consumer);
		if(fillColorConsumer.fillColor!=null){
			fillColorConsumer.fillConsumer.addFillProperties(fillColorConsumer.fillColor);
		}
		super.endElement(parser);
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		// Without idx, fillColor keeps the object from the previous element, and that same object
		// is added again and recolored.
		String idxString=getAttribute(atts, "idx",parser);
		if(idxString!=null){
			FillColorConsumer fillColorConsumer=((FillColorConsumer)consumer);
			// idx counts from 1, so idx 3 reads fill style 2. A non-numeric value throws
			// NumberFormatException from parseInt.
			ColorScheme s=fillColorConsumer.fillConsumer.getColorScheme();

			// Store the fill style referenced by index as FillProperties
			fillColorConsumer.fillColor=s.getFillStyle(Integer.parseInt(idxString)-1).toFillProperties();
		}
		super.startElement(uri, atts, parser);
	}
}
