/*
 * Turns a width-type element into a PreferredWidth and reports it to a weakly held observer,
 * together with the element's local name. startElement reads w as an integer, defaulting to 0 when
 * absent, and maps the type keyword to a code. The observer is called only when type is present,
 * so a w without a type is dropped. The constructor's side string goes to the superclass; the
 * one-argument form passes null there.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.word.formatting.PreferredWidth;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class TblWidthHandler extends OOXMLElementHandler
{
	public interface WidthObserver
	{
		void setWidth(PreferredWidth width, String side);
	}
	
	protected WeakReference<WidthObserver> observer;

	/**
	 * Local name of the element last read, passed to the observer as the side.
	 */
	protected String localName;
	
	public TblWidthHandler(WidthObserver observer, String side)
	{
		super(side);
		if(observer != null)
		{
			this.observer = new WeakReference<TblWidthHandler.WidthObserver>(observer);
		}
	}
	
	public TblWidthHandler(WidthObserver observer)
	{
		super(null);
		if(observer != null)
		{
			this.observer = new WeakReference<TblWidthHandler.WidthObserver>(observer);
		}
	}
	
	@Override
	public void startElement(String tagName,
			Attributes attributes, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(tagName, attributes, parser);
		String prefix = parser.getNamespace(-1).getPrefix();
		// This local name is what the observer receives as the side, so the element that matched
		// decides where the width is stored, for example "top" inside a margin element.
		localName = getLocalName(tagName, parser);
		int width = 0;
		// The attribute is looked up as the namespace -1 prefix joined to "w".
		String widthStr = attributes.getValue(prefix+"w");
		if(widthStr != null)
		{
			OOXMLIntegerValue intValue = new OOXMLIntegerValue(widthStr);
			width = intValue.getValue();
		}
		String typeStr = attributes.getValue(prefix+"type");
		if(typeStr != null)
		{
			// 3 = auto, 2 = dxa, 0 = nil, 1 = pct
			int type = 3;
			// An unrecognised keyword keeps the default 3, the same as auto. Example: type="pct"
			// with w="5000" gives PreferredWidth(1, 5000).
			if(typeStr.compareTo("auto") == 0)
			{
				type = 3;
			}
			else if(typeStr.compareTo("dxa") == 0)
			{
				type = 2;
			}
			else if(typeStr.compareTo("nil") == 0)
			{
				type = 0;
			}
			else if(typeStr.compareTo("pct") == 0)
			{
				type = 1;
			}
			PreferredWidth preferredWidth = new PreferredWidth(type, width);
			observer.get().setWidth(preferredWidth, localName);
		}
	}
}
