package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;

/**
 * 
 * The ext element specifies the size of the bounding box enclosing the
 * referenced object. This element is used in a similar manner to specify the
 * size of images, shapes, etc. that are contained within the document and when
 * used in such a way, specifies the size of the object as displayed within the
 * document.
 * 
 * 
 */
public class SizeHandler extends OOXMLElementHandler {
	/**
	 * Receives cx and cy as raw integers, with no unit conversion here.
	 */
	public interface SizeConsumer {
		public void setSize(int width, int height);
	}

	SizeConsumer consumer;

	public SizeHandler(SizeConsumer consumer) {
		super(null);
		this.consumer = consumer;
	}

	@Override
	public void startElement(String elementName, Attributes attr,
			OOXMLParser parser) throws OOXMLException {
		super.startElement(elementName, attr, parser);
		String cx = getAttribute(attr, "cx", parser);
		String cy = getAttribute(attr, "cy", parser);
		// The size is reported only when both cx and cy are present; a lone cx or cy is dropped. A
		// non-numeric value throws NumberFormatException.
		if (cx != null && cy != null && consumer != null)
			consumer.setSize(Integer.parseInt(cx), Integer.parseInt(cy));
	}
}
