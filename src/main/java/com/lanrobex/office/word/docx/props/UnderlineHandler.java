/*
 * Reads a u element into an underline type code and an optional color, and reports both to a
 * weakly held observer. The val keyword is looked up in a static map from names to codes. The
 * first constructor call fills that map, and resetUnderlineTypes clears it so that the next
 * construction rebuilds it. Color parsing goes to ColorHandler.parseColorProperty, using a theme
 * that is also held by weak reference.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.IntProperty;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class UnderlineHandler extends OOXMLElementHandler
{
	public interface UnderlineObserver
	{
		void setUnderlineColor(ColorProperty color);

		void setUnderlineType(IntProperty type);
	}
	
	protected WeakReference<UnderlineObserver> observer;
	protected WeakReference<com.lanrobex.office.ooxml.drawingml.theme.ColorScheme> theme;
	
	/**
	 * Shared by all instances. startElement reads it directly, so a constructor must have built it
	 * since the last reset.
	 */
	static HashMap<String, Integer> underlineTypes;
	
	public static void resetUnderlineTypes()
	{
		underlineTypes = null;
	}
	
	public UnderlineHandler(UnderlineObserver observer, com.lanrobex.office.ooxml.drawingml.theme.ColorScheme theme)
	{
		super("u");
		this.theme = new WeakReference<com.lanrobex.office.ooxml.drawingml.theme.ColorScheme>(theme);
		this.observer = new WeakReference<UnderlineObserver>(observer);
		// The codes do not follow the alphabetical order of the keys; for example, "double" maps
		// to 2 and "words" to 17.
		if(underlineTypes == null)
		{
			underlineTypes = new HashMap<String, Integer>();
			underlineTypes.put("none", 0);
			underlineTypes.put("dash", 5);
			underlineTypes.put("dashDotDotHeavy", 12);
			underlineTypes.put("dashDotHeavy", 13);
			underlineTypes.put("dashedHeavy", 14);
			underlineTypes.put("dashLong", 8);
			underlineTypes.put("dashLongHeavy", 15);
			underlineTypes.put("dotDash", 6);
			underlineTypes.put("dotDotDash", 7);
			underlineTypes.put("dotted", 4);
			underlineTypes.put("dottedHeavy", 16);
			underlineTypes.put("double", 2);
			underlineTypes.put("single", 1);
			underlineTypes.put("thick", 3);
			underlineTypes.put("wave", 9);
			underlineTypes.put("wavyDouble", 10);
			underlineTypes.put("wavyHeavy", 11);
			underlineTypes.put("words", 17);
		}
	}

	@Override
	public void startElement(String tagName, Attributes attributes,
			OOXMLParser parser) throws OOXMLException
	{
		super.startElement(tagName, attributes, parser);
		// If the observer has been collected, the whole element is skipped, color included.
		if(observer.get() != null)
		{
			String type = getAttribute(attributes, "val", parser);
			if(type != null)
			{
				Integer iType = underlineTypes.get(type);
				// An unknown keyword gives no type callback, but the color is still read below.
				if(iType != null)
				{
					observer.get().setUnderlineType(IntProperty.fromValue(iType.intValue()));
				}
			}
			// The color is parsed whether or not val was present or recognised.
			ColorProperty color = ColorHandler.parseColorProperty(attributes, parser, "color", theme.get());
			if(color != null)
			{
				observer.get().setUnderlineColor(color);
			}
		}
	}
}
