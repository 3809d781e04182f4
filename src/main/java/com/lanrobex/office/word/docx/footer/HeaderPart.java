/*
 * Parses a header stream. StoryPart opens the entry at the given path, and parsing is rooted at a
 * FooterHandler for the element named hdr; only that name differs from FooterPart.
 */
package com.lanrobex.office.word.docx.footer;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.util.zip.ZipFile;

public class HeaderPart extends StoryPart {
	protected FooterHandler headerHandler;

	public HeaderPart(ZipFile file, DocxStreamNames partBounds, DocxDocument document, String path) throws Exception {
		super(file, partBounds, document, path);
		this.headerHandler = new FooterHandler("hdr", document);
	}

	@Override
	public TagHandler getRootHandler() {
		return this.headerHandler;
	}
}
