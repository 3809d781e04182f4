/*
 * Parses the numbering part. Its entry name comes from the stream names, and the
 * NumberingRootHandler routes abstractNum and num elements into the document. A package with no
 * numbering part name gives a null stream rather than an exception.
 */
package com.lanrobex.office.word.docx.numbering;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.io.InputStream;
import java.util.zip.ZipFile;

public class NumberingPart extends DocxPart {
	protected NumberingRootHandler rootHandler;

	public NumberingPart(ZipFile file, DocxStreamNames partBounds, DocxDocument document) throws Exception {
		super(file, partBounds);
		this.rootHandler = new NumberingRootHandler(document);
	}

	@Override
	public TagHandler getRootHandler() {
		return this.rootHandler;
	}

	@Override
	public OOXMLNamespace getDefaultNamespace() {
		return this.getNamespace(-1);
	}

	@Override
	public InputStream getInputStream() throws Exception {
		String path = this.streamNames.getNumberingPartName();
		return path == null ? null : this.openEntry(path);
	}
}
