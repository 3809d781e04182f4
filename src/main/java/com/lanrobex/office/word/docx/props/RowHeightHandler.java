/*
 * Turns a trHeight element into two integer properties for a row-height observer: the parsed val
 * becomes the height and the hRule keyword becomes a small rule code. Each attribute is handled on
 * its own, so one element may produce one callback, both or neither. The observer is held strongly
 * and may be null, in which case no attribute is read.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.word.formatting.IntProperty;

import org.xml.sax.Attributes;

public class RowHeightHandler extends OOXMLElementHandler
{
	public interface TableRowHeightObserver
	{
		void setRowHeight(IntProperty height);

		void setHeightRule(IntProperty rule);
	}
	
	protected TableRowHeightObserver rowHeightObserver;
	
	public RowHeightHandler(TableRowHeightObserver observer)
	{
		super("trHeight");
		rowHeightObserver = observer;
	}
	
	@Override
	public void startElement(String tagName,
			Attributes attributes, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(tagName, attributes, parser);
		if(rowHeightObserver != null)
		{
			String height = getAttribute(attributes, "val", parser);
			if(height != null)
			{
				// The val text is parsed by OOXMLIntegerValue and its value is wrapped with
				// IntProperty.fromValue before it reaches the observer.
				OOXMLIntegerValue integerValue = new OOXMLIntegerValue();
				integerValue.parse(height);
				rowHeightObserver.setRowHeight(IntProperty.fromValue(integerValue.getValue()));
			}
			height = getAttribute(attributes, "hRule", parser);
			if(height != null)
			{
				// auto maps to 0, exact to 1 and atLeast to 2; any other keyword keeps the initial
				// 0 and is reported the same as auto. For example, hRule="exact" leads to
				// setHeightRule with 1.
				int rule = 0;
				if(height.compareTo("auto") == 0)
				{
					rule = 0;
				}
				else if(height.compareTo("exact") == 0)
				{
					rule = 1;
				}
				else if(height.compareTo("atLeast") == 0)
				{
					rule = 2;
				}
				rowHeightObserver.setHeightRule(IntProperty.fromValue(rule));
			}
		}
	}
}
