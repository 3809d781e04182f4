/*
 * Takes the relationship id from an imagedata element and hands it to a weakly held consumer. The
 * constructor fixes the match to namespace code -5 and local name imagedata. startElement looks up
 * id under the prefix of namespace -200 and calls the consumer only when that attribute exists.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class ImageDataHandler extends OOXMLElementHandler
{
	public interface ImageDataConsumer
	{
		void setImageId(String resId);
	}
	
	protected WeakReference<ImageDataConsumer> consumer;
	
	public ImageDataHandler(ImageDataConsumer consumer)
	{
		super(-5, "imagedata");
		if(consumer != null)
		{
			this.consumer = new WeakReference<ImageDataConsumer>(consumer);
		}
	}
	
	@Override
	public void startElement(String tagName,
			Attributes attributes, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(tagName, attributes, parser);
		String prefix = parser.getNamespace(-200).getPrefix();
        String resId = attributes.getValue(prefix + "id");
        // A missing id means no callback, so the consumer never receives null.
        if(resId != null)
        {
        	consumer.get().setImageId(resId);
        }
	}
}
