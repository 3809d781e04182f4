/*
 * Base for writable part elements: an XML element, with or without an explicit namespace, that
 * keeps the document provider so subclasses can read the document while writing.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.XmlElement;
import com.lanrobex.office.word.docx.DocxDocumentProvider;

public abstract class DocxPart extends XmlElement {

	protected DocxDocumentProvider documentProvider;

	public DocxPart(byte[] name, byte[] namespace,
			DocxDocumentProvider documentProvider) {
		super(name, namespace);
		this.documentProvider = documentProvider;
	}

	public DocxPart(byte[] name, DocxDocumentProvider documentProvider) {
		super(name);
		this.documentProvider = documentProvider;
	}

}
