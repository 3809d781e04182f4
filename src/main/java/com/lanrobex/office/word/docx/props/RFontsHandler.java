/*
 * Reads the run fonts element and reports a font for each of four script slots to an
 * RFontsObserver: ascii, high ANSI, East Asian and complex. For each slot, a theme font attribute
 * takes priority over an explicit font name. A slot with neither attribute produces no call.
 * Everything happens at the start tag.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;

public class RFontsHandler extends OOXMLElementHandler {

	
	public static interface RFontsObserver
	{
		void setAsciiFont(String font);
		void setHighAnsiFont(String font);
		void setEastAsiaFont(String font);
		void setComplexFont(String font);
		void setAsciiThemeFont(String themeFont);
		void setHighAnsiThemeFont(String themeFont);
		void setEastAsiaThemeFont(String themeFont);
		void setComplexThemeFont(String themeFont);
	}

	protected RFontsObserver observer;

	/**
	 * Leaves observer unset, so an observer must be assigned before startElement meets any font
	 * attribute.
	 */
	RFontsHandler() {
		super("rFonts");
	}

	public RFontsHandler(RFontsObserver observer) {
		super("rFonts");
		this.observer = observer;
	}

	@Override
	public void startElement(String tag, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		super.startElement(tag, attributes, parser);

		String value = getAttribute(attributes, "ascii", parser);
		String theme = getAttribute(attributes, "asciiTheme", parser);
		// When both asciiTheme and ascii are present, only the theme font is reported. The same
		// rule applies to each slot below.
		if( theme != null )
			observer.setAsciiThemeFont(theme);
		else if (value != null)
			observer.setAsciiFont(value);

		value = getAttribute(attributes, "hAnsi", parser);
		theme = getAttribute(attributes, "hAnsiTheme", parser);
		if( theme != null )
			observer.setHighAnsiThemeFont(theme);
		else if (value != null)
			observer.setHighAnsiFont(value);

		value = getAttribute(attributes, "eastAsia", parser);
		theme = getAttribute(attributes, "eastAsiaTheme", parser);
		if( theme != null )
			observer.setEastAsiaThemeFont(theme);
		else if (value != null)
			observer.setEastAsiaFont(value);

		// The complex-script slot reads the attribute names cs and cstheme.
		value = getAttribute(attributes, "cs", parser);
		theme = getAttribute(attributes, "cstheme", parser);
		if( theme != null )
			observer.setComplexThemeFont(theme);
		else if (value != null)
			observer.setComplexFont(value);
	}
}
