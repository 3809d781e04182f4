/*
 * Shared base for parts whose entry path is given at construction, such as headers and footers. It
 * opens that entry as the input stream and uses the namespace at key -1 as the default namespace.
 */
package com.lanrobex.office.word.docx.footer;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.word.docx.DocxDocument;

import java.io.InputStream;
import java.util.zip.ZipFile;

public abstract class StoryPart extends DocxPart {
	String path;

	public StoryPart(ZipFile file, DocxStreamNames partBounds, DocxDocument document, String path)
			throws Exception {
		super(file, partBounds, document);
		this.path = path;
	}

	@Override
	public OOXMLNamespace getDefaultNamespace() {
		return this.getNamespace(-1);
	}

	@Override
	public InputStream getInputStream() throws Exception {
		// A null path yields a null stream instead of an exception.
		return this.path != null ? this.openEntry(this.path) : null;
	}
}
