/*
 * Resolves character formatting for a span from numeric property ids, looking each one up in the
 * span's own properties and then in SpanProperties.DEFAULTS through findProperty.
 * applyFontProperties writes the resolved values onto the TextMeasurer held by a GraphicsContext:
 * font name, italic, bold, size, color, script level, offset, decorations and caps mode. getColor
 * and getFontScale resolve single values the same way, and isPropertyEqual compares one id across
 * two property sets. When the resolved color is automatic, opaque black 0xff000000 is used.
 */
package com.lanrobex.office.word.render;

import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.measure.TextMeasurer;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementPropertiesBase;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.office.word.formatting.SpanProperties;

/**
 * Reads character properties from the given properties, falling back to the
 * default span properties.
 */
public class CharacterStyleApplier {

	/**
	 * A value in localProps wins, and defaultProps is asked only when the local lookup returns
	 * null. Either argument may be null. The result is null when neither set holds the id, so the
	 * callers' casts and getValue calls rely on the defaults carrying every id they read.
	 */
	private static Property findProperty(int property,
			ElementPropertiesBase localProps, ElementPropertiesBase defaultProps) {
		Property res = null;
		if (localProps != null) {
			res = localProps.getProperty(property);
		}
		if (res == null && defaultProps != null) {
			res = defaultProps.getProperty(property);
		}
		return res;
	}

	public static int getFontScale(ElementProperties spanProperties) {
		return ((IntProperty) findProperty(106,
				spanProperties, SpanProperties.DEFAULTS)).getValue();
	}

	/**
	 * Id 113 is looked up on props alone, without defaults. When it is missing or automatic, id
	 * 108 is resolved with the default fallback. Example: no 113 and an automatic 108 give
	 * 0xff000000.
	 */
	public static int getColor(ElementProperties props) {
		ColorProperty fg = (ColorProperty) props
				.getProperty(113);
		if (fg == null || fg.isAuto()) {
			fg = (ColorProperty) findProperty(
					108, props,
					SpanProperties.DEFAULTS);
		}
		int color;
		if (!fg.isAuto()) {
			color = fg.getRawValue();
		} else {
			color = 0xff000000;
		}
		return color;
	}

	/**
	 * Two absent properties count as equal, and one absent with one present counts as different.
	 * Two present ones are compared with isEqual.
	 */
	public static boolean isPropertyEqual(ElementProperties first,
			ElementProperties second, int propertyId) {
		Property aProp = first.getProperty(propertyId);
		Property bProp = second.getProperty(propertyId);
		boolean result = true;
		if (aProp != null) {
			if (bProp != null) {
				result = bProp.isEqual(aProp);
			} else {
				result = false;
			}
		} else {
			result = bProp == null;
		}
		return result;
	}

	public static void applyFontProperties(EditorSession doc,
			GraphicsContext gc, ElementPropertiesBase spanProperties) {
		TextMeasurer font = gc.getStyle();

		// Id 100 stores an index, which the session maps to the font name.
		String fontName = doc
				.getName(((IntProperty) findProperty(
						100, spanProperties,
						SpanProperties.DEFAULTS)).getValue());
		font.setFontName(fontName);
		font.setItalic(((BooleanProperty) findProperty(
				104, spanProperties,
				SpanProperties.DEFAULTS)).getValue());
		font.setBold(((BooleanProperty) findProperty(
				105, spanProperties, SpanProperties.DEFAULTS))
				.getValue());
		font.setFontSize(gc.halfPointsToPixels(((IntProperty) findProperty(
				107, spanProperties,
				SpanProperties.DEFAULTS)).getValue()));

		// Color is set before the decorations below because the strike-through cases test it.
		Property fore = findProperty(108,
				spanProperties, SpanProperties.DEFAULTS);
		ColorProperty foreProp = (ColorProperty) fore;
		if (!foreProp.isAuto()) {
			font.setColor(foreProp.getRawValue());
		} else {
			font.setColor(0xff000000);
		}

		font.setScriptLevel(((IntProperty) findProperty(
				112, spanProperties,
				SpanProperties.DEFAULTS)).getValue());

		font.setOffset(((IntProperty) findProperty(
				114, spanProperties,
				SpanProperties.DEFAULTS)).getValue());

		IntProperty decoration = (IntProperty) findProperty(
				115, spanProperties,
				SpanProperties.DEFAULTS);
		// Decorations are cleared first so that none set earlier on this style object stays on.
		font.clearDecorations();
		// Absent or 0 means no decoration. 3 gives double strike, 4 gives small caps, and 2 or any
		// other value gives plain strike-through. Every strike variant turns opaque black text
		// into opaque white.
		if (decoration != null && decoration.getValue() != 0) {
			switch (decoration.getValue()) {
			case 2:
				font.setStrikeThrough(true);
				if (font.getColor() == 0xff000000) {
					// change color to white
					font.setColor(0xffffffff);
				}
				break;
			case 3:
				font.setDoubleStrike(true);
				if (font.getColor() == 0xff000000) {
					// change color to white
					font.setColor(0xffffffff);
				}
				break;
			case 4:
				font.setSmallCaps(true);
				break;
			default:
				font.setStrikeThrough(true);
				if (font.getColor() == 0xff000000) {
					// change color to white
					font.setColor(0xffffffff);
				}
				break;
			}
		}

		// Id 128 takes precedence: when it is true the mode is 2. Otherwise a true 127 gives 1,
		// and with neither the mode stays 0.
		font.setCapsMode(0);
		if (((BooleanProperty) findProperty(
				128, spanProperties,
				SpanProperties.DEFAULTS)).getValue()) {
			font.setCapsMode(2);
		} else if (((BooleanProperty) findProperty(
				127, spanProperties,
				SpanProperties.DEFAULTS)).getValue()) {
			font.setCapsMode(1);
		}
	}
}
