/*
 * Resolves a line style reference in three steps. When an idx attribute is present, startElement
 * copies theme line style idx-1 into line properties. The inherited color parsing then writes the
 * color into those properties, and endElement hands them to the LineChoiceConsumer. Scheme colors
 * are looked up in that consumer's color scheme.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.LineProperties;

import org.xml.sax.Attributes;

public class LineColorHandler extends ColorHandler {
	public static class LineColorConsumer implements ColorConsumer {
		LineProperties line;
		LineChoiceConsumer lineConsumer;

		public LineColorConsumer(LineChoiceConsumer lc){
			lineConsumer=lc;
		}

		@Override
		public void putColor(String key, ArgbColor c) {
			if(line!=null){
				line.color=c;
			}
		}

		@Override
		public ColorScheme getColorScheme() {
			return lineConsumer.getColorScheme();
		}

		@Override
		public ArgbColor lookupColor(String key) {
			return lineConsumer.getColorScheme().getColor(key);
		}
	}

	public LineColorHandler(LineChoiceConsumer lineConsumer) {
		super(new LineColorConsumer(lineConsumer));
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		// super.endElement runs first so that putColor has stored the color before the line is
		// passed on.
		super.endElement(parser);

		LineColorConsumer lc=((LineColorConsumer)consumer);
		if(lc.line!=null){
			lc.lineConsumer.setLine(lc.line);
		}
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		// Without idx, line keeps the object from the previous element, and that object is
		// recolored and set again at the end.
		String idxString=getAttribute(atts, "idx",parser);
		if(idxString!=null){
			LineColorConsumer lc=((LineColorConsumer)consumer);

			ColorScheme s=lc.lineConsumer.getColorScheme();

			// idx counts from 1, so idx 1 reads line style 0. A non-numeric idx throws
			// NumberFormatException.
			lc.line=s.getLineStyle(Integer.parseInt(idxString)-1).toLineProperties();
		}
		super.startElement(uri, atts, parser);
	}
}
