/*
 * Parses a footer stream. StoryPart opens the entry at the given path, and parsing is rooted at a
 * FooterHandler for the element named ftr, which getRootHandler returns.
 */
package com.lanrobex.office.word.docx.footer;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.util.zip.ZipFile;

public class FooterPart extends StoryPart {
	protected FooterHandler footerHandler;

	public FooterPart(ZipFile file, DocxStreamNames partBounds, DocxDocument document, String path) throws Exception {
		super(file, partBounds, document, path);
		this.footerHandler = new FooterHandler("ftr", document);
	}

	@Override
	public TagHandler getRootHandler() {
		return this.footerHandler;
	}
}
