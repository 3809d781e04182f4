/*
 * Handles the fonts root element, passing each font child to one FontTableHandler built from the
 * given editor and saver.
 */
package com.lanrobex.office.word.font;

import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.ValidatingTagHandler;
import com.lanrobex.office.word.model.DocumentEditor;

public class FontsPart extends ValidatingTagHandler
{
	public FontsPart(DocumentEditor documentLoader, OOXMLParser.ParseSaver saver)
	{
		super("fonts", new FontTableHandler(documentLoader, saver));
	}
}
