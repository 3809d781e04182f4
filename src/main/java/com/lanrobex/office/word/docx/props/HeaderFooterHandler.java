/*
 * Reports a header or footer reference found on an element to a consumer held by weak reference.
 * On each start tag it reads a type attribute under the prefix of namespace -1 and an id attribute
 * under the prefix of namespace -200. It forwards the pair only when both are present. Which
 * element it answers to is the ref string given to the constructor.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class HeaderFooterHandler extends OOXMLElementHandler
{
	public interface HeaderFooterConsumer
	{
		void setReference(String type, String relationId);
	}
	
	/**
	 * Held weakly so this handler does not keep the consumer alive; stays null when the
	 * constructor is given null.
	 */
	protected WeakReference<HeaderFooterConsumer> consumer;
	
	public HeaderFooterHandler(String ref, HeaderFooterConsumer consumer)
	{
		super(ref);
		if(consumer != null)
		{
			this.consumer = new WeakReference<HeaderFooterHandler.HeaderFooterConsumer>(consumer);
		}
	}
	
	@Override
	public void startElement(String tagName,
			Attributes attributes, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(tagName, attributes, parser);
		HeaderFooterConsumer c = consumer.get();
		String prefix = parser.getNamespace(-1).getPrefix();
        // The prefix is joined straight onto the local name to form the qualified name passed to
        // Attributes.getValue.
        String type = attributes.getValue(prefix + "type");
        prefix = parser.getNamespace(-200).getPrefix();
        String relationId = attributes.getValue(prefix + "id");
        // An element carrying only one of the two attributes produces no callback.
        if(type != null && relationId != null)
        {
        	c.setReference(type, relationId);
        }
	}
}
