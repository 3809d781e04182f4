/*
 * Reads color attributes into ColorProperty values and, as a handler, passes the parsed val color
 * of its element to a ColorConsumer. parseColorProperty reads theme and explicit values straight
 * from attributes. parseColorValue and parseValColorValue wrap its result in a DocxColorValue.
 * createColorProperty builds a property from strings that were already extracted. Theme colors are
 * resolved through the given ColorScheme.
 */
package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.DocxColorValue;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.util.ColorParser;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ThemeColorProperty;
import com.lanrobex.office.word.values.ValueElement;

/**
 * Handler for a color element (val attribute, with optional theme color,
 * themeTint and themeShade).
 */
public class ColorHandler extends ValueElement {

	static public interface ColorConsumer {
		void accept(DocxColorValue color) throws OOXMLException;
	}

	/**
	 * Returns null when the scheme is null, even if an explicit value is present. It also returns
	 * null when neither a complete theme set nor the named attribute is found. A themeColor with
	 * only a tint or only a shade is ignored.
	 */
	static public ColorProperty parseColorProperty(Attributes atts,
			OOXMLParser parser, String name, ColorScheme scheme) {
		String namespace = parser.getNamespace(-1).getPrefix();
		ColorProperty value = null;
		if (scheme != null) {
			// theme color, used when both tint and shade are given
			String theme_color = atts.getValue(namespace + "" + "themeColor");
			if (theme_color != null) {
				String theme_tint = atts.getValue(namespace + ""
						+ "themeTint");
				String theme_shade = atts.getValue(namespace + ""
						+ "themeShade");
				if (theme_tint != null && theme_shade != null) {
					int tint = ColorParser.parseTwoDigitHex(theme_tint);
					int shade = ColorParser.parseTwoDigitHex(theme_shade);
					value = new ThemeColorProperty(scheme
							.resolveThemeColor(theme_color, shade, tint).getRGB(), theme_color,
							tint, shade);
				}
			}
			// An explicit hex value or "auto" takes precedence
			String strvalue = atts.getValue(namespace + "" + name);
			if (strvalue != null) {
				if (strvalue.compareTo("auto") == 0) {
					value = ColorProperty.AUTO;
				} else {
					// Any value other than auto is parsed as hex ARGB and used unmasked, unlike
					// createColorProperty, which forces the alpha byte to 0xff.
					int argb = ColorParser.parseArgbHex(strvalue);
					value = new ColorProperty(argb);
				}
			}
		}
		return value;
	}
	
	
	/**
	 * Theme resolution wins over def whenever both a scheme and a theme name are given. Defaults
	 * are tint 0 and shade 0xff. With tint 80, the call resolves shade 0xff and tint 0x80, and the
	 * shade string is never read. Without a theme, def auto gives AUTO, any other def is parsed as
	 * hex with alpha forced to 0xff, and a null def yields null.
	 */
	static public ColorProperty createColorProperty(String theme, String theme_tint, String theme_shade, String def, ColorScheme scheme) {
		ColorProperty value = null;
		if(scheme != null && theme != null) {
			int nTint = 0;
			int nShade = 0xff;
			if(theme_tint== null){
				// Tint takes precedence over shade
				if(theme_shade != null){
					nShade = ColorParser.parseTwoDigitHex(theme_shade);
				}
			}else{
				nTint = ColorParser.parseTwoDigitHex(theme_tint);
			}
			// OR-ing with 0xff000000 makes the resolved color fully opaque whatever alpha the
			// scheme returns.
			value = new ThemeColorProperty(scheme.resolveThemeColor(theme, nShade, nTint).getRGB()|0xff000000, theme, nTint, nShade);
		}else if(def != null){
			if (def.compareTo("auto") == 0) {
				value = ColorProperty.AUTO;
			} else {
				int argb = ColorParser.parseArgbHex(def);
				value = new ColorProperty(argb|0xff000000);
			}			
		}
		return value;
	}

	static public DocxColorValue parseColorValue(Attributes atts,
			OOXMLParser parser, String name, ColorScheme scheme) {
		ColorProperty property = parseColorProperty(atts, parser, name, scheme);
		DocxColorValue color;
		// A null property becomes an empty DocxColorValue, so callers always receive an object.
		if (property == null) {
			color = new DocxColorValue();
		} else {
			color = new DocxColorValue(property);
		}
		return color;
	}

	static public DocxColorValue parseValColorValue(Attributes atts,
			OOXMLParser parser, ColorScheme scheme) {
		return parseColorValue(atts, parser, "val", scheme);
	}

	private WeakReference<ColorScheme> themeRef;

	/**
	 * The consumer is stored only together with a theme. With a null theme the handler still
	 * checks its element but reports nothing.
	 */
	public ColorHandler(String name, ColorConsumer consumer, ColorScheme theme) {
		super(name);
		if (theme != null) {
			themeRef = new WeakReference<ColorScheme>(theme);
			colorConsumer = consumer;
		}
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		// Elements this handler does not accept are rejected with an exception rather than
		// skipped.
		if (!accepts(uri, parser)) {
			throw new OOXMLException();
		}
		if (colorConsumer != null) {
			DocxColorValue color = parseValColorValue(atts, parser,
					themeRef.get());
			colorConsumer.accept(color);
		}
	}

	// Only set when a theme is given
	protected ColorConsumer colorConsumer;

}
