package com.lanrobex.office.word.docx;

import com.lanrobex.office.word.tablestyle.ListStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.TableStyle;

/**
	Style information
**/

public class StyleDefinition
{
	/** Style id */
	public String styleId;

	/** id of the style this one is based on */
	public String basedOn;

	/** style object created for the style kind */
	public Style style;

	/** index of the style in the document */
	public int outlineLevel;

	public String link;

	public String next;

	public static class Range
	{
		int numberingId;
		int level;

		protected Range(int numberingId, int level)
		{
			this.numberingId = numberingId;
			this.level = level;
		}
	};

	public Range range;

	/**
	 * kind must not be null; any kind other than these four leaves style null.
	 */
	public StyleDefinition(String kind, String id)
	{
		if (kind.compareTo("paragraph") == 0)
			style = new ParagraphStyle();
		else if (kind.compareTo("character") == 0)
			style = new CharacterStyle();
		else if (kind.compareTo("table") == 0)
			style = new TableStyle();
		else if (kind.compareTo("numbering") == 0)
			style = new ListStyle();

		styleId = id;
	}

	/**
	 * Arguments come end first, then start, and Range stores them as start, end.
	 */
	public void setRange(int end, int start)
	{
		range = new Range(start, end);
	}

	/**
	 * The numbering of the style's pPr: 209 numId, 210 ilvl.
	 */
	public void setIntProperty(int propertyId, int value)
	{
		if (range == null)
			range = new Range(-1, 0);
		if (propertyId == 209)
			range.numberingId = value;
		else if (propertyId == 210)
			range.level = value;
	}
}
