package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.word.model.TextSource;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;

/**
 * Endnote flavour of the note exporter: its notes come from the document's endnotes.
 */
public class EndnotesPart extends NoteListExporter {

	public EndnotesPart(DocxDocumentProvider documentProvider) {
		super(documentProvider, "endnotes".getBytes(),
				ElementNames.ENDNOTE);
	}

	@Override
	protected TextSource getNoteDocument() {
		return documentProvider.getDocument().getEndnotes();
	}

	@Override
	protected void applyNoteType(int noteId, int listId) {
		// Records the mapping from note id to list id on the provider.
		documentProvider.updateEndnotes(noteId, listId);
	}

}
