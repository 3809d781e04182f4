/*
 * Groups the binders that one edit on a TextDocument produced and replays them as a single undo
 * step. Redo inserts the paragraph, section, char and field binders into their trees, runs any
 * nested command, then removes the three element binders from their range sets. Undo restores the
 * trees, undoes the nested command and re-inserts the element ranges, in the same order. Null
 * fields are skipped, so a command only touches the structures it recorded.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

public class DocumentBinder extends UndoCommand {
	private static final long serialVersionUID = 2307880521353723730L;
	TextDocument document;
	ParagraphBinder paragraphBinder;
	SectionBinder sectionBinder;
	CharBinder charBinder;
	DocumentBinders.ElementBinder bookmarkBinder, singleElementBinder;

	FieldBinder fieldBinder;

	DocumentBinders.ElementBinder fieldElementBinder;

	/**
	 * A further command that redo and undo replay after the tree binders and before the element
	 * range binders.
	 */
	UndoCommand nestedBinder;

	DocumentBinder(TextDocument document) {
		this.document = document;
	}

	@Override
	public void clear() {
		// Releases each binder and nulls its field; once every field is null, both redo and undo
		// do nothing.
		if (paragraphBinder != null) {
			paragraphBinder.clear();
			paragraphBinder = null;
		}
		if (sectionBinder != null) {
			sectionBinder.clear();
			sectionBinder = null;
		}
		if (charBinder != null) {
			charBinder.clear();
			charBinder = null;
		}
		if (nestedBinder != null) {
			nestedBinder.clear();
			nestedBinder = null;
		}
		if (fieldBinder != null) {
			fieldBinder.clear();
			fieldBinder = null;
		}
		if (singleElementBinder != null) {
			singleElementBinder.clear();
			singleElementBinder = null;
		}
		if (bookmarkBinder != null) {
			bookmarkBinder.clear();
			bookmarkBinder = null;
		}
		if (fieldElementBinder != null) {
			fieldElementBinder.clear();
			fieldElementBinder = null;
		}
	}

	@Override
	public void redo() {
		TextDocument doc = document;

		if (paragraphBinder != null) {
			paragraphBinder.insertInto(doc.paragraphTree);
		}
		if (sectionBinder != null) {
			sectionBinder.insertInto(doc.charSpanTree);
		}
		if (charBinder != null) {
			charBinder.insertInto(doc.sectionTree);
		}
		if (fieldBinder != null) {
			fieldBinder.insertInto(doc.tableTree);
		}
		if (nestedBinder != null) {
			nestedBinder.redo();
		}
		// Element ranges move the opposite way to the tree binders: redo takes them out and undo
		// puts them back.
		if (singleElementBinder != null) {
			singleElementBinder.removeFrom(doc.paragraphRanges);
		}
		if (bookmarkBinder != null) {
			bookmarkBinder.removeFrom(doc.bookmarkRanges);
		}
		if (fieldElementBinder != null) {
			fieldElementBinder.removeFrom(doc.spanRanges);
		}
	}

	@Override
	public void undo() {
		TextDocument doc = document;

		if (paragraphBinder != null) {
			paragraphBinder.restoreIn(doc.paragraphTree);
		}
		if (sectionBinder != null) {
			sectionBinder.restoreIn(doc.charSpanTree);
		}
		if (charBinder != null) {
			charBinder.restoreIn(doc.sectionTree);
		}
		if (fieldBinder != null) {
			fieldBinder.restoreIn(doc.tableTree);
		}
		if (nestedBinder != null) {
			nestedBinder.undo();
		}
		if (singleElementBinder != null) {
			singleElementBinder.insertInto(doc.paragraphRanges);
		}
		if (bookmarkBinder != null) {
			bookmarkBinder.insertInto(doc.bookmarkRanges);
		}
		if (fieldElementBinder != null) {
			fieldElementBinder.insertInto(doc.spanRanges);
		}
	}
}
