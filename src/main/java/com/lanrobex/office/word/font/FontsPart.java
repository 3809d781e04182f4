package com.lanrobex.office.word.font;

import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.PartHandler;
import com.lanrobex.office.word.model.DocumentEditor;

/**
 * Root handler for the fonts part; each font child goes to a FontTableHandler.
 */
public class FontsPart extends PartHandler
{
	public FontsPart(DocumentEditor documentLoader, OOXMLParser.Saver saver)
	{
		super("fonts", new FontTableHandler(documentLoader, saver));
	}
}
