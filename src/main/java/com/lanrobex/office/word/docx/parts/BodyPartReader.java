/*
 * Binds the document body to DocxPart: its stream, its handler and its default namespace.
 */
package com.lanrobex.office.word.docx.parts;

import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.props.DocumentHandler;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * Reads the main document part (w:document) of a package.
 */
public class BodyPartReader extends DocxPart {
	protected DocumentHandler documentHandler;

	public BodyPartReader(ZipFile zipFile, DocxStreamNames streamNames, DocxDocument document) {
		super(zipFile, streamNames, document);
		// Created once per reader, so every parse run through this reader feeds the same handler
		// and document.
		documentHandler = new DocumentHandler(document);
	}

	@Override
	public TagHandler getRootHandler() {
		return documentHandler;
	}

	@Override
	public OOXMLNamespace getDefaultNamespace() {
		// -1 is the WordprocessingML id in DocxPart's namespace table.
		return getNamespace(-1);
	}

	@Override
	public InputStream getInputStream() throws Exception {
		// Null when the package has no main part entry.
		return openEntry(streamNames.getMainPartName());
	}
}
