/*
 * Supplies the font table part of a zipped document to the parser. getInputStream opens the entry
 * named by the stream names. FontsPart, built once in the constructor from the editor and saver,
 * handles its root element.
 */
package com.lanrobex.office.word.font;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.MissingPartException;
import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.model.DocumentEditor;

import java.io.InputStream;
import java.util.zip.ZipFile;

public class FontPackageLoader extends DocxPart
{
	protected FontsPart fontsPart;

	public FontPackageLoader(ZipFile pkg, DocxStreamNames names,
			DocumentEditor documentLoader, OOXMLParser.ParseSaver saver) throws Exception
	{
		super(pkg, names);

		fontsPart = new FontsPart(documentLoader, saver);
	}

	@Override
	public TagHandler getRootHandler()
	{
		return fontsPart;
	}

	@Override
	public OOXMLNamespace getDefaultNamespace()
	{
		return getNamespace(-1);
	}

	@Override
	public InputStream getInputStream() throws Exception
	{
		String name = streamNames.getFontTableName();

		// A package with no font table name fails with MissingPartException before any entry is
		// opened.
		if (name == null)
		{
			throw new MissingPartException();
		}

		return openEntry(name);
	}
}
