/*
 * Turns a border element's val, sz and color attributes into a BorderProperty and reports it to a
 * BorderObserver under the element's local name. Style names map to integer codes through one
 * static table shared by every instance. The first constructor builds that table, and the next
 * constructor rebuilds it after clearBorderStyles. The observer and theme are weakly held. If the
 * observer has been collected, or val is absent, the element produces no report.
 */
package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.StrictRejectingTagHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;

/**
 * Handler for a border element; reports the parsed border to an observer.
 */
public class BorderHandler extends StrictRejectingTagHandler {

	/**
	 * Codes follow insertion order starting at 0, so nil is 0, none 1, single 2, double 4 and
	 * inset 26.
	 */
	static private HashMap<String, Integer> border_styles;
	protected WeakReference<ColorScheme> themeRef;
	protected WeakReference<BorderObserver> borderObserver;

	/**
	 * Drops the shared table; the next handler constructed rebuilds it with the same codes.
	 */
	static public final void clearBorderStyles() {
		border_styles = null;
	}

	public BorderHandler(BorderObserver observer, ColorScheme theme) {
		super(null);
		themeRef = new WeakReference<ColorScheme>(theme);
		borderObserver = new WeakReference<BorderObserver>(observer);
		if (border_styles == null) {
			border_styles = new HashMap<String, Integer>();
			int index = 0;
			border_styles.put("nil", index++);
			border_styles.put("none", index++);
			border_styles.put("single", index++);
			border_styles.put("thick", index++);
			border_styles.put("double", index++);
			border_styles.put("dotted", index++);
			border_styles.put("dashed", index++);
			border_styles.put("dotDash", index++);
			border_styles.put("dotDotDash", index++);
			border_styles.put("triple", index++);
			border_styles.put("thinThickSmallGap", index++);
			border_styles.put("thickThinSmallGap", index++);
			border_styles.put("thinThickThinSmallGap", index++);
			border_styles.put("thinThickMediumGap", index++);
			border_styles.put("thickThinMediumGap", index++);
			border_styles.put("thinThickThinMediumGap", index++);
			border_styles.put("thinThickLargeGap", index++);
			border_styles.put("thickThinLargeGap", index++);
			border_styles.put("thinThickThinLargeGap", index++);
			border_styles.put("wave", index++);
			border_styles.put("doubleWave", index++);
			border_styles.put("dashSmallGap", index++);
			border_styles.put("dashDotStroked", index++);
			border_styles.put("threeDEmboss", index++);
			border_styles.put("threeDEngrave", index++);
			border_styles.put("outset", index++);
			border_styles.put("inset", index++);
		}
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		BorderObserver consumer = borderObserver.get();
		if(consumer != null) {
			// Attributes are read under qualified names built from the parser's namespace prefix
			// followed by the local attribute name.
			String namespace = parser.getNamespace(-1).getPrefix();
			String strvalue = atts.getValue(namespace + "" + "val");
			if(strvalue != null) {
				// unknown styles fall back to a single border
				int val = 2;
				Integer nVal = border_styles.get(strvalue);
				if(nVal != null) {
					val = nVal;
				}
				// The default width 4 is kept for unknown styles even when sz is given. An
				// unrecognised val such as foo yields code 2 and width 4, while val double with sz
				// 8 yields code 4 and width 8. A non-numeric sz makes the Integer constructor
				// throw NumberFormatException.
				int width = 4;
				String width_s = atts.getValue(namespace + "" + "sz");
				if(width_s != null && nVal != null) {
					width = new Integer(width_s);
				}
				// The color may be null, for example when no theme scheme is reachable, and is
				// passed to BorderProperty.create as it is.
				ColorProperty bk = ColorHandler.parseColorProperty(atts, parser,"color",themeRef.get());
				BorderProperty brd = BorderProperty.create(val, width, bk);
				// The observer receives the element's local name alongside the property, so one
				// observer can serve several border elements.
				String border_name = getLocalName(uri, parser);
				consumer.accept(border_name, brd);
			}
		}
	}

	public interface BorderObserver {
		public void accept(String name, BorderProperty brd);
	}
}
