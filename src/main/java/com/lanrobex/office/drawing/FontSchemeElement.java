/*
 * Parses fontScheme as a sequence of required majorFont and minorFont elements. Both are read by
 * one shared CharPropertiesHandler that reports back here. The first typeface reported becomes the
 * scheme's major font, and every later one becomes the minor font.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.text.style.paragraph.CharProperties;
import com.lanrobex.office.text.style.paragraph.CharPropertiesHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;

public class FontSchemeElement extends SequenceElementHandler implements CharPropertiesHandler.CharPropertiesConsumer {
	/**
	 * This flag is never reset. If the handler is reused for a second fontScheme, both of its
	 * fonts go to setMinorFont.
	 */
	boolean firstFont=true;
	ColorScheme theme;

	public FontSchemeElement(ColorScheme scheme) {
		super("fontScheme");
		theme=scheme;

		CharPropertiesHandler h=new CharPropertiesHandler(this);
		children=new ElementMatcher[] {
				new DrawingElementDescriptor("majorFont",h,true),
				new DrawingElementDescriptor("minorFont",h,true)
		};
	}

	@Override
	public void acceptCharProperties(CharProperties properties) {
		if(firstFont) {
			theme.setMajorFont(properties.typeface);
			firstFont=false;
		} else {
			theme.setMinorFont(properties.typeface);
		}
	}

	@Override
	public CharProperties createCharProperties() {
		return new CharProperties();
	}

	@Override
	public ColorScheme getColorScheme() {
		return theme;
	}
}
