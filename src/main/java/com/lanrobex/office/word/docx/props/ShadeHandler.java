/*
 * Reads the attributes of a shading element and reports a fill colour, a pattern colour and a
 * pattern number to a ShadeObserver. Every attribute name has the reader's current namespace
 * prefix put in front of it. Pattern names are turned into ints through a static map that all
 * instances share. The first constructor call builds that map, and resetPatterns drops it so that
 * the next constructor rebuilds it.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.IntProperty;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class ShadeHandler extends OOXMLElementHandler {
	protected WeakReference<ColorScheme> theme;
	protected WeakReference<ShadeObserver> observer;
	
	public ShadeHandler(ShadeObserver observer, ColorScheme theme){
		super("shd");
		this.theme = new WeakReference<ColorScheme>(theme);
		this.observer = new WeakReference<ShadeObserver>(observer);
		// The map is only built while it is null, so later constructors reuse the existing table.
		if (shadingPatterns == null) {
			shadingPatterns = new HashMap<String, Integer>();
			shadingPatterns.put("nil", 0);
			shadingPatterns.put("clear", 1);
			shadingPatterns.put("solid", 2);
			shadingPatterns.put("horzStripe", 3);
			shadingPatterns.put("vertStripe", 4);
			shadingPatterns.put("reverseDiagStripe", 5);
			shadingPatterns.put("diagStripe", 6);
			shadingPatterns.put("horzCross", 7);
			shadingPatterns.put("diagCross", 8);
			shadingPatterns.put("thinHorzStripe", 9);
			shadingPatterns.put("thinVertStripe", 10);
			shadingPatterns.put("thinReverseDiagStripe", 11);
			shadingPatterns.put("thinDiagStripe", 12);
			shadingPatterns.put("thinHorzCross", 13);
			shadingPatterns.put("thinDiagCross", 14);
			shadingPatterns.put("pct5", 15);
			shadingPatterns.put("pct10", 16);
			shadingPatterns.put("pct12", 17);
			shadingPatterns.put("pct15", 18);
			shadingPatterns.put("pct20", 19);
			shadingPatterns.put("pct25", 20);
			shadingPatterns.put("pct30", 21);
			shadingPatterns.put("pct35", 22);
			shadingPatterns.put("pct37", 23);
			shadingPatterns.put("pct40", 24);
			shadingPatterns.put("pct45", 25);
			shadingPatterns.put("pct50", 26);
			shadingPatterns.put("pct55", 27);
			shadingPatterns.put("pct60", 28);
			shadingPatterns.put("pct62", 29);
			shadingPatterns.put("pct65", 30);
			shadingPatterns.put("pct70", 31);
			shadingPatterns.put("pct75", 32);
			shadingPatterns.put("pct80", 33);
			shadingPatterns.put("pct85", 34);
			shadingPatterns.put("pct87", 35);
			shadingPatterns.put("pct90", 36);
			shadingPatterns.put("pct95", 37);
		}
	}
	
	/**
	 * Clears the shared table; it comes back at the next constructor call.
	 */
	public static void resetPatterns() {
		shadingPatterns = null;
	}
	
	@Override
	public void startElement(String name, Attributes atts, OOXMLParser reader) throws OOXMLException {
		super.startElement(name, atts, reader);
		// If the observer has been collected, the element is read but nothing is reported.
		if (observer.get() != null) {
			ShadeObserver observer_v = observer.get();
			String prefix = reader.getNamespace(-1).getPrefix();
			String themeFill = atts.getValue(prefix + "themeFill");
			String fill = atts.getValue(prefix + "fill");
			String themeFillTint =  atts.getValue(prefix + "themeFillTint");
			String themeFillShade = atts.getValue(prefix + "themeFillShade");
			// A fill is reported only when a theme fill or a plain fill is present. Tint or shade
			// attributes on their own trigger nothing.
			if (themeFill != null || fill != null) {
				ColorProperty fillColor = ColorHandler.createColorProperty(themeFill, themeFillTint, themeFillShade, fill, theme.get());
				observer_v.setFill(fillColor);
			}
			// ColorHandler reads the "color" attribute; a null result means there is nothing to
			// report.
			ColorProperty color = ColorHandler.parseColorProperty(atts, reader, "color", theme.get());
			if (color != null) {
				observer_v.setColor(color);
			}
			String pattern = atts.getValue(prefix + "val");
			if (pattern != null) {
				// Names missing from the table are dropped without a call. For example, "pct25"
				// gives 20 and "clear" gives 1.
				Integer patternId = shadingPatterns.get(pattern);
				if (patternId != null) {
					observer_v.setPattern(IntProperty.fromValue(patternId));
				}
			}
		}
	}
	
	static HashMap<String, Integer> shadingPatterns;
	
	public interface ShadeObserver {
		public void setPattern(IntProperty ip);
		public void setColor(ColorProperty cp);
		public void setFill(ColorProperty cp);
	}
}
