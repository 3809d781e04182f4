/*
 * Handles an element whose idx names a theme font. "major" or "minor" sets the consumer's typeface
 * from the color scheme's major or minor font, and then the inherited color parsing begins.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;

import org.xml.sax.Attributes;

public class ThemeFontHandler extends ColorHandler {
	public static interface ThemeFontConsumer extends ColorConsumer {
		void setTypeface(String typeface);
	}

	public ThemeFontHandler(ThemeFontConsumer listener) {
		super(listener);
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		String idxString=getAttribute(atts,"idx",parser);
		if(idxString!=null) {
			ThemeFontConsumer themeFontConsumer=(ThemeFontConsumer)consumer;

			ColorScheme s=themeFontConsumer.getColorScheme();
			if(idxString.equals("major")) {
				themeFontConsumer.setTypeface(s.getMajorFont());
			}

			if(idxString.equals("minor")) {
				themeFontConsumer.setTypeface(s.getMinorFont());
			}


			// super.startElement runs only when idx is present. Without idx, colorName and color
			// are not reset for this element.
			super.startElement(uri, atts, parser);
		}
	}
}
