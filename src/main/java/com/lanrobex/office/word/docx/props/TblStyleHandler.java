/*
 * Reads the val attribute of a tblStyle element and passes it to an observer as a table style id.
 * The observer is held strongly, and the callback is skipped when val is absent.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;

public class TblStyleHandler extends OOXMLElementHandler
{
	public interface TblStyleObserver
	{
		void setTableStyleId(String id);
	}
	
	protected TblStyleObserver tblStyleObserver;
	
	public TblStyleHandler(TblStyleObserver observer)
	{
		super("tblStyle");
		this.tblStyleObserver = observer;
	}
	
	@Override
	public void startElement(String tagName, Attributes attributes, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(tagName, attributes, parser);
		String styleId = getAttribute(attributes, "val", parser);
		if(styleId != null)
		{
			tblStyleObserver.setTableStyleId(styleId);
		}
	}
}
