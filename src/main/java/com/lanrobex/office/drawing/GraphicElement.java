/*
 * Builds the graphic element handler, in namespace -1000, around a GraphicDataHandler for the
 * given consumer.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.SingleElementHandler;

public class GraphicElement extends SingleElementHandler {
	public GraphicElement(GraphicDataHandler.GraphicDataConsumer consumer) {
		super(-1000,"graphic",new GraphicDataHandler(consumer));
	}
}
