/*
 * Reads the font and char attributes of a symbol element, parses char as hexadecimal with
 * ColorParser, and passes the font name and the resulting int to the run consumer. Nothing happens
 * unless both attributes are present.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.util.ColorParser;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class SymHandler extends OOXMLElementHandler {
	protected WeakReference<RunConsumer> consumerRef;

	public SymHandler(RunConsumer consumer) {
		super("sym");
		if (consumer != null) {
			consumerRef = new WeakReference<RunConsumer>(consumer);
		}
	}
	
	@Override
	public void startElement(String name, Attributes atts, OOXMLParser reader) throws OOXMLException {
		super.startElement(name, atts, reader);
		String font = getAttribute(atts, "font", reader);
		String value = getAttribute(atts, "char", reader);
		if (font != null && value != null) {
			int ivalue = ColorParser.parseFourDigitHex(value);
			// If the constructor got a null consumer, consumerRef stays null.
			consumerRef.get().setValue(font, ivalue);
		}
	}
}
