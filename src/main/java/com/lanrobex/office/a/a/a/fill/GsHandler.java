/*
 * Parses one gradient stop. startElement stores the pos attribute in the adapter and then lets the
 * inherited color parsing run. That parsing calls putColor, which passes the stored position and
 * the color to the GsConsumer as one stop. Because the adapter is the ColorConsumer given to the
 * base class, the position must be set before super.startElement.
 */
package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.DrawingFillHolder;
import com.lanrobex.office.drawing.ColorHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;

import org.xml.sax.Attributes;

public class GsHandler extends ColorHandler {
	
	public static interface GsConsumer extends DrawingFillHolder {
		public void addStop(int position, ArgbColor color);

		public ArgbColor lookupColor(String name);
	};

	public GsHandler(GsConsumer consumer) {
		super(new GsConsumerAdapter(consumer));
	}
	
	public static class GsConsumerAdapter implements ColorHandler.ColorConsumer {

		/**
		 * The instance field starts at 0 and is not reset. One adapter serves every gs element of
		 * a handler, so a gs without pos reuses the last position read.
		 */
		int position;
		GsConsumer consumer;

		public GsConsumerAdapter(GsConsumer consumer) {
			this.consumer = consumer;
		}

		@Override
		public void putColor(String name, ArgbColor color) {
			// The color name is ignored; only the position and the resolved color reach the
			// consumer.
			consumer.addStop(position, color);
		}

		@Override
		public ArgbColor lookupColor(String name) {
			return consumer.lookupColor(name);
		}

		@Override
		public ColorScheme getColorScheme() {
			return consumer.getColorScheme();
		}
	}

	public boolean isLeaf() {
		return false;
	}

	@Override
	public String getTagName() {
		return "gs";
	}
	
	@Override
	public void startElement(String name, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		String posA = getAttribute(attributes, "pos", parser);
		// parseInt throws on a non-numeric pos. The cast below holds because the constructor
		// always passes a GsConsumerAdapter to the base class.
		if(posA != null)
		{
			((GsConsumerAdapter)consumer).position = Integer.parseInt(posA);
		}
		
		super.startElement(name, attributes, parser);
	}
	
	
	
}
