/*
 * Handles a highlight element by looking up its val attribute in a static table of sixteen named
 * colors and handing the result to a consumer. The first constructor builds the table, and all
 * instances share it until clearColorCache drops it. After that, the next constructor rebuilds it.
 * The consumer is held through a WeakReference, so the handler does not keep it alive.
 */
package com.lanrobex.office.word.docx.parts.highlight;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.StrictRejectingTagHandler;
import com.lanrobex.office.word.formatting.ColorValue;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

/** <p>Maps the val attribute of a highlight element to a highlight color. */

public class HighlightTagHandler extends StrictRejectingTagHandler
{
	public interface HighlightConsumer
	{
		public void applyColor(ColorValue  color);
	};

	static private HashMap<String, ColorValue> highlightColors;

	/**
	 * Frees the shared table; the next HighlightTagHandler constructor fills it again.
	 */
	public static final void clearColorCache()
	{
		highlightColors = null;
	}

	protected WeakReference<HighlightConsumer> consumer;

	public HighlightTagHandler(String tagName, HighlightConsumer highlightConsumer)
	{
		super(tagName);
		assert(highlightConsumer != null);
		consumer = new WeakReference<HighlightConsumer>(highlightConsumer);

		if (highlightColors == null)
		{
			highlightColors = new HashMap<String, ColorValue>();

			highlightColors.put("black", ColorValue.BLACK);
			highlightColors.put("blue", ColorValue.BLUE);
			highlightColors.put("cyan", ColorValue.CYAN);
			highlightColors.put("darkBlue", ColorValue.DARK_BLUE);
			highlightColors.put("darkCyan", ColorValue.DARK_CYAN);
			highlightColors.put("darkGray", ColorValue.DARK_GRAY);
			highlightColors.put("darkGreen", ColorValue.DARK_GREEN);
			highlightColors.put("darkMagenta", ColorValue.DARK_MAGENTA);
			highlightColors.put("darkRed", ColorValue.DARK_RED);
			highlightColors.put("darkYellow", ColorValue.DARK_YELLOW);
			highlightColors.put("green", ColorValue.GREEN);
			highlightColors.put("lightGray", ColorValue.LIGHT_GRAY);
			highlightColors.put("magenta", ColorValue.MAGENTA);
			highlightColors.put("red", ColorValue.RED);
			highlightColors.put("white", ColorValue.WHITE);
			highlightColors.put("yellow", ColorValue.YELLOW);
		}
	}

	@Override
	public void startElement(String uri, Attributes descriptor, OOXMLParser parser) throws OOXMLException
	{
		super.startElement(uri, descriptor, parser);

		if (consumer != null)
		{
			String colorName = getAttribute(descriptor, "val", parser);

			// An element without val changes nothing. A val outside the table, such as "none" or a
			// misspelled name, applies ColorValue.NONE rather than leaving the previous color in
			// place.
			if (colorName != null)
			{
				ColorValue color = highlightColors.get(colorName);
				if (color != null)
					consumer.get().applyColor(color);
				else
					consumer.get().applyColor(ColorValue.NONE);
			}
		}
	}
}
