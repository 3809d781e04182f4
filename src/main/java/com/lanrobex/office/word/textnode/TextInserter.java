/*
 * Undoable command that inserts characters and keeps the document's position structures in step
 * with the text. insertText performs the store insertion once and keeps the command it returns.
 * redo replays that command and undo reverses it, and each is followed by the matching change to
 * the paragraph, section, character-span and table trees and the three range lists, then the
 * insert or delete notification.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

public class TextInserter extends UndoCommand {
	
	private static final long serialVersionUID = -2682947544218273528L;
	TextDocument textDocument;
	boolean useLeftSpan;
	UndoCommand spanInsert;
	int position;
	int length;

	public void insertText(int position, CharSequence cs, boolean useLeftSpan,
			TextDocument textDocument) {
		this.textDocument = textDocument;
		this.spanInsert = textDocument.textStore.insertSpan(position, cs, null);
		this.position = position;
		this.length = cs.length();
		this.useLeftSpan = useLeftSpan;
		updateSpans();
	}

	@Override
	public void clear() {
		textDocument = null;
		spanInsert = null;
	}

	@Override
	public void redo() {
		spanInsert.redo();
		updateSpans();
	}

	private void updateSpans() {
		int position = this.position;
		int length = this.length;
		TextDocument textDocument = this.textDocument;
		textDocument.paragraphTree.adjustLength(position, length);
		textDocument.sectionTree.adjustLength(position, length);

        // With useLeftSpan and a nonzero position, the character-span tree is adjusted at
        // position-1, the character before the insertion. At position 0 there is no such
        // character, so the insertion point itself is used.
        if ( useLeftSpan && position > 0 )
            textDocument.charSpanTree.adjustLength(position - 1, length);
        else
            textDocument.charSpanTree.adjustLength(position, length);

		// The table tree is addressed one past the text offset, both here and in undo.
		textDocument.tableTree.adjustLength(position + 1, length);
		textDocument.paragraphRanges.shiftRanges(position, length);
		textDocument.bookmarkRanges.shiftRanges(position, length);
		textDocument.spanRanges.shiftRanges(position, length);
		// The notification runs last, after every structure is updated; for an IndexedTextDocument
		// it also moves later piece starts.
		textDocument.notifyInserted(position, length);
	}

	@Override
	public void undo() {
		// The text is removed first, then each structure is cut back over the same range that
		// updateSpans grew.
		spanInsert.undo();
		int position = this.position;
		int length = this.length;
		TextDocument textDocument = this.textDocument;
		int endPos = position + length;
		textDocument.paragraphTree.deleteRange(position, endPos);
		textDocument.sectionTree.deleteRange(position, endPos);

        // Mirrors updateSpans: the removed span range is shifted left by one exactly when the
        // insertion adjusted position-1.
        if ( useLeftSpan && position > 0 )
            textDocument.charSpanTree.deleteRange(position - 1, endPos - 1);
        else
            textDocument.charSpanTree.deleteRange(position, endPos);

		textDocument.tableTree.deleteRange(position + 1, endPos + 1);
		textDocument.paragraphRanges.collapseRange(position, length);
		textDocument.bookmarkRanges.collapseRange(position, length);
		textDocument.spanRanges.collapseRange(position, length);
		textDocument.notifyDeleted(this.position, this.length);
	}

}
