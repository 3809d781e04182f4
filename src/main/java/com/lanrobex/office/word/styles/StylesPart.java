/*
 * Reader-side part for the styles stream. It opens the zip entry named by the stream names and has
 * it parsed with a StylesHandler bound to the document as the root handler. If no styles name is
 * known, OOXMLException is thrown instead of opening an entry.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.io.InputStream;
import java.util.zip.ZipFile;

public class StylesPart extends DocxPart {

	protected StylesHandler styles;

	public StylesPart(ZipFile zipFile, DocxStreamNames partRelationships,
					  DocxDocument document) throws Exception {
		super(zipFile, partRelationships);
		styles = new StylesHandler(document);
	}

	@Override
	public TagHandler getRootHandler() {
		return styles;
	}

	@Override
	public OOXMLNamespace getDefaultNamespace() {
		return getNamespace(-1);
	}

	@Override
	public InputStream getInputStream() throws Exception {
		String partName = streamNames.getStylesName();
		if (partName == null) {
			throw new OOXMLException();
		}
		return openEntry(partName);
	}
}
