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

	/** style name */
	public String styleName;

	/** style object created for the style kind */
	public Style styleType;

	/** outline level */
	public int outlineLevel;

	public String basedOn;

	public String nextStyle;

	public static class Range
	{
		int start;
		int end;

		protected Range(int start, int end)
		{
			this.start = start;
			this.end = end;
		}
	};

	public Range range;

	/**
	 * kind must not be null; any kind other than these four leaves styleType null.
	 */
	public StyleDefinition(String kind, String id)
	{
		if (kind.compareTo("paragraph") == 0)
			styleType = new ParagraphStyle();
		else if (kind.compareTo("character") == 0)
			styleType = new CharacterStyle();
		else if (kind.compareTo("table") == 0)
			styleType = new TableStyle();
		else if (kind.compareTo("numbering") == 0)
			styleType = new ListStyle();

		styleId = id;
	}

	/**
	 * Arguments come end first, then start, and Range stores them as start, end.
	 */
	public void setRange(int end, int start)
	{
		range = new Range(start, end);
	}
}
