/*
 * Base for note parts such as footnotes: subclasses supply the note document and a callback for
 * note types, and writeChildren writes each note as one element whose body comes from that note's
 * own editor. Before each note it points the inherited document and the body writer at the note's
 * editor and sets the base offset to the summed lengths of the earlier notes.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.model.TextSource;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.NoteProperties;

import java.io.IOException;

public abstract class NoteListExporter extends AbstractTableWriter {
	protected byte[] noteTag;

	public NoteListExporter(DocxDocumentProvider documentProvider, byte[] qName, byte[] noteTag) {
		super(documentProvider, qName);
		this.noteTag = noteTag;
	}

	/**
	 * Called with the type code and the note index, and only for types 1, 2 and 3.
	 */
	abstract protected void applyNoteType(int type, int location);

	abstract protected TextSource getNoteDocument();

	@Override
	public void writeChildren(XmlStreamWriter writer) throws IOException, OOXMLException {
		TextSource controlTextSource = getNoteDocument();
		int length = controlTextSource.count();

		// Running total of earlier note lengths; with notes of lengths 5 and 3, the second note
		// starts at 5 and the total after both is 8.
		int baseOffset = 0;
		for (int i = 0; i < length; i++) {
			ElementProperties paragraphProperties = controlTextSource.getRunAt(i);
			TextEditor editor = controlTextSource.getEditor(i);

			this.bodyWriter.setDocument(editor);
			this.document = editor;
			this.bodyWriter.setBaseOffset(baseOffset);
			writer.writeStartTag(this.noteTag);
			// A note without run properties gets no type attribute.
			if (paragraphProperties != null) {
				// note type
				IntProperty noteType = (IntProperty)paragraphProperties.getProperty(NoteProperties.NOTE_TYPE);
				if (noteType != null) {
					// Type 1 is separator, 2 is continationSeparator's element value
					// CONTINUATION_SEPARATOR, 3 is continuationNotice; any other code adds no
					// attribute and triggers no callback.
					switch (noteType.getValue()) {
						case 2:
							writer.writeAttribute(ElementNames.TYPE_BYTES, ElementNames.CONTINUATION_SEPARATOR_BYTES);
							applyNoteType(2, i);
							break;
						case 3:
							writer.writeAttribute(ElementNames.TYPE_BYTES, ElementNames.CONTINUATION_NOTICE_BYTES);
							applyNoteType(3, i);
							break;
						case 1:
							writer.writeAttribute(ElementNames.TYPE_BYTES, ElementNames.SEPARATOR_BYTES);
							applyNoteType(1, i);
							break;
						default:
							break;
					}
				}
			}

			// The id is the note's position in the source, so ids run 0, 1, 2 in order; it must be
			// written before endStartTag closes the start tag.
			writer.writeIntAttribute(ElementNames.ID_BYTES, i);
			writer.endStartTag();
			int len = editor.length();
			writeRange(writer, 0, len);
			baseOffset += len;
			writer.writeEndTag(this.noteTag);
		}
	}

}
