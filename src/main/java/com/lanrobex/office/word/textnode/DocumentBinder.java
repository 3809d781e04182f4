package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;

/**
 * Undo step that groups the binders of all document trees and replays them together; null binders
 * are skipped.
 */
public class DocumentBinder extends UndoCommand {
	private static final long serialVersionUID = 2307880521353723730L;
	TextDocument document;
	ParagraphBinder paragraphBinder;
	SectionBinder sectionBinder;
	CharBinder charBinder;
	DocumentBinders.ElementBinder bookmarkBinder, singleElementBinder;

	FieldBinder fieldBinder;

	DocumentBinders.ElementBinder fieldElementBinder;

	UndoCommand nestedBinder;

	DocumentBinder(TextDocument document) {
		this.document = document;
	}

	@Override
	public void clear() {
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
			// Each binder is applied to the tree passed here, in the same fixed order for redo and
			// undo.
			paragraphBinder.redo(doc.sectionTree);
		}
		if (sectionBinder != null) {
			sectionBinder.redo(doc.paragraphTree);
		}
		if (charBinder != null) {
			charBinder.redo(doc.charTree);
		}
		if (fieldBinder != null) {
			fieldBinder.redo(doc.fieldPropsTree);
		}
		if (nestedBinder != null) {
			nestedBinder.redo();
		}
		if (singleElementBinder != null) {
			singleElementBinder.redo(doc.singleElementRanges);
		}
		if (bookmarkBinder != null) {
			bookmarkBinder.redo(doc.bookmarkRanges);
		}
		if (fieldElementBinder != null) {
			fieldElementBinder.redo(doc.fieldRanges);
		}
	}

	@Override
	public void undo() {
		TextDocument doc = document;

		if (paragraphBinder != null) {
			paragraphBinder.undo(doc.sectionTree);
		}
		if (sectionBinder != null) {
			sectionBinder.undo(doc.paragraphTree);
		}
		if (charBinder != null) {
			charBinder.undo(doc.charTree);
		}
		if (fieldBinder != null) {
			fieldBinder.undo(doc.fieldPropsTree);
		}
		if (nestedBinder != null) {
			nestedBinder.undo();
		}
		if (singleElementBinder != null) {
			singleElementBinder.undo(doc.singleElementRanges);
		}
		if (bookmarkBinder != null) {
			bookmarkBinder.undo(doc.bookmarkRanges);
		}
		if (fieldElementBinder != null) {
			fieldElementBinder.undo(doc.fieldRanges);
		}
	}
}
