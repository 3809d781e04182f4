/*
 * Endnote variant of NoteListExporter. It supplies the root and entry element names and the view
 * holding endnote text. It forwards each note id and list id pair to the provider's endnote
 * update.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.word.model.TextSource;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;

public class EndnotesPart extends NoteListExporter {

	public EndnotesPart(DocxDocumentProvider documentProvider) {
		super(documentProvider, "endnotes".getBytes(),
				ElementNames.ENDNOTE_BYTES);
	}

	@Override
	protected TextSource getNoteDocument() {
		return provider.getDocument().getViewD();
	}

	@Override
	protected void applyNoteType(int noteId, int listId) {
		provider.updateEndnotes(noteId, listId);
	}

}
