/*
 * Forwards the character data of t elements to a weakly held RunConsumer as raw char-array slices.
 * Each characters callback is passed on at once without buffering, so one element's text can
 * arrive in several appendText calls if the parser splits it.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import java.lang.ref.WeakReference;

public class TextHandler extends OOXMLElementHandler
{
	protected WeakReference<RunConsumer> consumer;
	
	public TextHandler(RunConsumer consumer)
	{
		super("t");
		this.consumer = new WeakReference<RunConsumer>(consumer);
	}
	
	@Override
	public void characters(OOXMLParser parser, char[] ch, int start,
			int length) throws OOXMLException
	{
		consumer.get().appendText(ch, start, length);
	}
}
