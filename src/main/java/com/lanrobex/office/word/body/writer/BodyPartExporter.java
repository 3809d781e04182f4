/*
 * Writes one text editor's entire content, from position zero to its length, through the inherited
 * range writer. The constructor points both the document field and the body writer at that editor
 * and hands the body writer the caller's base offset.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.docx.DocxDocumentProvider;

import java.io.IOException;

public class BodyPartExporter extends AbstractTableWriter {

	public BodyPartExporter(DocxDocumentProvider documentProvider, byte[] qName, TextEditor editor, int offset) {
		super(documentProvider, qName);
		this.document = editor;
		bodyWriter.setDocument(editor);
		bodyWriter.setBaseOffset(offset);
	}

	@Override
	public void writeChildren(XmlStreamWriter writer) throws IOException, OOXMLException {
		int offset = 0;
		int length = document.length();
		writeRange(writer, offset, length);
	}
}
