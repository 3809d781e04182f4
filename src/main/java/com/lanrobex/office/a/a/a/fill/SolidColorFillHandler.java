/*
 * Parses a solid fill's color through the inherited ColorHandler and reports one FillProperties
 * per element. FillColorConsumer receives the color and builds a type 0 object holding it. After
 * the base class finishes, endElement forwards that object to the FillPropertiesConsumer, or a
 * colorless type 0 object when no color arrived.
 */
package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.drawing.ColorHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;

public class SolidColorFillHandler extends ColorHandler {

	protected static class FillColorConsumer implements ColorHandler.ColorConsumer {
		
		/**
		 * Not cleared in endElement, so its value carries over to the next element handled by this
		 * instance.
		 */
		FillProperties fillProperties;
		private FillPropertiesConsumer fillChoiceConsumer;

		FillColorConsumer(FillPropertiesConsumer consumer)
		{
			fillChoiceConsumer = consumer;
		}
		
		@Override
		public void putColor(String name, ArgbColor color) {
			// Each call replaces the held object, so when several colors are reported only the
			// last one is kept.
			FillProperties fillProperties = new FillProperties();
			fillProperties.fillType = 0;
			fillProperties.color = color;
			this.fillProperties = fillProperties;
		}

		@Override
		public ArgbColor lookupColor(String name) {
			return fillChoiceConsumer.getColorScheme().getColor(name);
		}

		@Override
		public ColorScheme getColorScheme() {
			return fillChoiceConsumer.getColorScheme();
		}
		
	}
	
	public SolidColorFillHandler(FillPropertiesConsumer consumer) {
		super(new FillColorConsumer(consumer));
	}

	public boolean isLeaf() {
		return false;
	}
	
	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		// super runs first so that any color in the element's content has reached putColor before
		// the check below.
		super.endElement(parser);
		FillColorConsumer cc = ((FillColorConsumer) this.consumer);
		if(cc.fillProperties != null){
			cc.fillChoiceConsumer.addFillProperties(cc.fillProperties);
		} else {
			// A solid fill without a color still yields an entry, with fillType 0 and the color
			// left at its default.
			FillProperties fillProperties = new FillProperties();
			fillProperties.fillType = 0;
			cc.fillChoiceConsumer.addFillProperties(fillProperties);
		}
	}

}
