/*
 * Specialises the note-list writer for footnotes: it names the root footnotes, tags each entry
 * with the footnote element, reads notes from the session's footnote document and passes note
 * types 1 to 3, with the note's index, to the provider's setFootnoteType.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.model.TextSource;

public class FootnotesExporter extends NoteListExporter {

	public FootnotesExporter(DocxDocumentProvider documentProvider) {
		super(documentProvider, "footnotes".getBytes(), ElementNames.FOOTNOTE_BYTES);
	}

	@Override
	protected TextSource getNoteDocument() {
		return this.provider.getDocument().getFootnoteDocument();
	}

	@Override
	protected void applyNoteType(int type, int location) {
		this.provider.setFootnoteType(type, location);
	}
}
