/*
 * Defines the blipFill element as a sequence of three children in namespace -1000. The first is a
 * blip whose handler writes the embed id into the shared ShapeContext. The second is a srcRect
 * with no handler. The third is a tile or stretch element, matched through a map that gives both
 * names null handlers.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.MappedTagHandler;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.ooxml.drawingml.ShapeContext;

import java.util.HashMap;

public class BlipFillElement extends SequenceElementHandler {
	public BlipFillElement(ShapeContext pictureBuilder) {
		super(-1002,"blipFill");
		HashMap<String,TagHandler> fillTypes=new HashMap<String,TagHandler>();
		fillTypes.put("tile", null);
		fillTypes.put("stretch",null);
		MappedTagHandler fillTypeHandler=new MappedTagHandler(-1000,fillTypes);

		children=new ElementMatcher[] {
				new DrawingElementDescriptor("blip",new BlipHandler(pictureBuilder)),
				new DrawingElementDescriptor("srcRect",null),
				fillTypeHandler
		};
	}

}
