/*
 * Undo command that swaps one list definition in the document between its original properties and
 * new ones, then notifies every paragraph that uses the list. When key 801 of the given properties
 * is 0, only one level changes. The constructor copies the current list, merges selected keys of
 * override 804 into that level and keeps the merged list. Otherwise the given properties replace
 * the whole list, and levelIndex is -1, meaning paragraphs of any level are notified.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.formatting.LevelProperties;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementPropertyWrapper;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.NumberingLevel;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.formatting.Property;

public class ListLevelUndo extends UndoCommand {
	private static final long serialVersionUID = -4810327207415016114L;

	private TextDocument textDocument;

	private int listId;

	private ElementProperties originalProperties;

	private int levelIndex;

	private ElementProperties newProperties;

	public ListLevelUndo(TextDocument textDocument, int listId, int levelIndex, ElementProperties properties) {
		this.textDocument = textDocument;
		DocumentJournal wordDocument = textDocument.getWordDocument();
		this.listId = listId;
		// The constructor only builds newProperties. setPropertyAt is called only in redo and
		// undo, so the document is unchanged until redo runs.
		originalProperties = wordDocument.getListProperties(listId);
		if (properties.getInt(801, 0) == 0) {
			this.levelIndex = levelIndex;
			ListProperties listProperties = new ListProperties();
			// The edits below go into a fresh ListProperties filled from the current list, and
			// that object becomes newProperties.
			wordDocument.getListProperties(listId).applyTo(listProperties);
			LevelProperties lvlProperties = new LevelProperties();
			// LEVEL_KEYS[levelIndex] selects this level's key. A levelIndex outside that array
			// throws here.
			Property levelProperty = listProperties.getProperty(ListProperties.LEVEL_KEYS[levelIndex]);
			if (levelProperty != null) {
				((ElementPropertyWrapper) levelProperty).getElementProperties().applyTo(lvlProperties);
			}
			// Only keys 902, 908, 906 and 907 are taken from the override. For every other key,
			// the level keeps the values it had.
			Property levelOverride = properties.getProperty(804);
			if (levelOverride != null) {
				ElementProperties nestedProperties = ((ElementPropertyWrapper) levelOverride).getElementProperties();
				Property property = nestedProperties.getProperty(902);
				if (property != null) {
					lvlProperties.putProperty(902, property);
				}
				property = nestedProperties.getProperty(908);
				if (property != null) {
					lvlProperties.putProperty(908, property);
				}
				property = nestedProperties.getProperty(906);
				if (property != null) {
					lvlProperties.putProperty(906, property);
				}
				// For levelIndex 2, a level text "%1." becomes "%3.". Every "%1" in the text is
				// replaced, not only the first.
				Property levelTextProperty = nestedProperties.getProperty(907);
				if (levelTextProperty != null) {
					// the level text placeholder "%1" is renumbered to the target level
					lvlProperties.putProperty(907, new ListLevelText(((ListLevelText) levelTextProperty).getValue().replace("%1",
							"%" + (levelIndex + 1))));
				}
			}
			// The rebuilt level replaces the old entry whole, so a level that was absent before is
			// created here.
			listProperties.putProperty(ListProperties.LEVEL_KEYS[levelIndex], new NumberingLevel(lvlProperties));
			newProperties = listProperties;
		} else {
			// -1 makes removeMatchingElements notify matching paragraphs at every level of the
			// list.
			this.levelIndex = -1;
			newProperties = properties;
		}
	}

	@Override
	public void clear() {
		textDocument = null;
		originalProperties = null;
		newProperties = null;
	}

	/**
	 * Walks paragraphs one at a time. k is a paragraph start and i is one past its key, so the
	 * next pass starts at the following paragraph. It only sends change notifications, for
	 * paragraphs whose resolved list id is listId and, unless levelIndex is -1, whose level
	 * matches.
	 */
	private void removeMatchingElements() {
		DocumentJournal wordDocument = textDocument.getWordDocument();
		int length = textDocument.length();
		ParagraphPropertyResolver paragraphProperties = new ParagraphPropertyResolver();
		int i;
		for (int k = 0; k < length; k = i) {
			i = textDocument.paragraphTree.getStart(k) + 1;
			paragraphProperties.loadParagraph(wordDocument, textDocument, k);
			if (paragraphProperties.getListId() == listId && (levelIndex == -1 || levelIndex == paragraphProperties.getListLevel())) {
				textDocument.notifyParagraphsChanged(k, i - k);
			}
		}
	}

	@Override
	public void redo() {
		// The definition is stored before the scan, so each paragraph's list id and level are
		// resolved with the definition now in force.
		textDocument.getWordDocument().setPropertyAt(listId, newProperties);
		removeMatchingElements();
	}

	@Override
	public void undo() {
		textDocument.getWordDocument().setPropertyAt(listId, originalProperties);
		removeMatchingElements();
	}
}
