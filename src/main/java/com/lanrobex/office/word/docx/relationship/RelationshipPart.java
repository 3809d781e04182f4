/*
 * Parses one relationships stream, chosen by index among the part names, with a
 * RelationshipElement as root that stores each relationship in the document. A missing name for
 * that index yields a null stream.
 */
package com.lanrobex.office.word.docx.relationship;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.io.InputStream;
import java.util.zip.ZipFile;

public class RelationshipPart extends DocxPart {
	/**
	 * Index passed to getPartName to find this part's entry.
	 */
	protected int index;
	protected RelationshipElement relationshipElement;

	public RelationshipPart(ZipFile file, DocxStreamNames partBounds, DocxDocument document, String uri, String name, int idx) throws Exception {
		super(file, partBounds, document);
		this.relationshipElement = new RelationshipElement(uri, name, document);
		this.index = idx;
	}

	@Override
	public TagHandler getRootHandler() {
		return this.relationshipElement;
	}

	@Override
	public OOXMLNamespace getDefaultNamespace() {
		return this.getNamespace(-1);
	}

	@Override
	public InputStream getInputStream() throws Exception {
		String path = this.streamNames.getPartName(this.index);
		return path == null ? null : this.openEntry(path);
	}
}
