/*
 * Turns one sig element into a FontSignatureData and reports it to its consumer as soon as the
 * element starts, so the consumer already holds the signature before the element's end is parsed.
 */
package com.lanrobex.office.word.font;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.util.ColorParser;
import com.lanrobex.office.word.formatting.FontSignatureProperty.FontSignatureData;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Reads the usb0 to usb3 and csb0 to csb1 attributes of a sig element into a FontSignatureData.
 */
public class FontSignatureHandler extends OOXMLElementHandler
{
	/**
	 * Set only when a container is given; startElement reports through it for every sig element.
	 */
	protected WeakReference<FontSignatureConsumer> consumerRef;

	public FontSignatureHandler(FontSignatureConsumer container)
	{
		super("sig");

		if (container != null)
		{
			consumerRef = new WeakReference<FontSignatureConsumer>(container);
		}
	}

	@Override
	public void startElement(String uri, Attributes attrs, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(uri, attrs, parser);

		// A fresh data object is made for each element, so values from an earlier sig never carry
		// into this one.
		FontSignatureData fontSignature = new FontSignatureData();

		String usb0 = getAttribute(attrs, "usb0", parser);
		if (usb0 != null)
		{
			// Missing attributes leave their slot at whatever default FontSignatureData starts with;
			// each present one is parsed as hex.
			fontSignature.unicodeSubsetBits[0] = ColorParser.parseArgbHex(usb0);
		}

		String usb1 = getAttribute(attrs, "usb1", parser);
		if (usb1 != null)
		{
			fontSignature.unicodeSubsetBits[1] = ColorParser.parseArgbHex(usb1);
		}

		String usb2 = getAttribute(attrs, "usb2", parser);
		if (usb2 != null)
		{
			fontSignature.unicodeSubsetBits[2] = ColorParser.parseArgbHex(usb2);
		}

		String usb3 = getAttribute(attrs, "usb3", parser);
		if (usb3 != null)
		{
			fontSignature.unicodeSubsetBits[3] = ColorParser.parseArgbHex(usb3);
		}

		String csb0 = getAttribute(attrs, "csb0", parser);
		if (csb0 != null)
		{
			fontSignature.codePageBits[0] = ColorParser.parseArgbHex(csb0);
		}

		String csb1 = getAttribute(attrs, "csb1", parser);
		if (csb1 != null)
		{
			fontSignature.codePageBits[1] = ColorParser.parseArgbHex(csb1);
		}

		// The consumer gets the object even when no attribute was present, in which case every
		// slot keeps its starting value.
		consumerRef.get().onFontSignature(fontSignature);
	}

	/**
	 * Receives the parsed signature; FontTableHandler implements it to store the data as the
	 * font's SIGNATURE property.
	 */
	public interface FontSignatureConsumer
	{
		void onFontSignature(FontSignatureData fontSignature);
	}
}
