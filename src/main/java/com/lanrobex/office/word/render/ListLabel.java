/*
 * Resolves the paragraph properties at textPos on every getText call, builds a ListItemInfo with
 * one counter per level from 0 to the paragraph's level, and passes it to ListNumbering for
 * formatting. Nothing is cached.
 */
package com.lanrobex.office.word.render;

import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.table.ListItemInfo;

/**
 * The list label (number or bullet text) of the paragraph at a text position, with each level
 * counted from its start value.
 */
public class ListLabel {

	private final TextDocument document;
	private final int textPos;

	public ListLabel(TextDocument document, int textPos) {
		this.document = document;
		this.textPos = textPos;
	}

	/**
	 * Returns null when the paragraph is not in a list.
	 */
	public String getText() {
		ParagraphPropertyResolver props = new ParagraphPropertyResolver(true);
		props.loadParagraph(document.getStory(), document, textPos);
		if (props.getListIndex() == -1) {
			return null;
		}
		int level = props.getListLevel();
		ListItemInfo info = new ListItemInfo();
		info.listId = props.getListId();
		// Level 2 gives three counters, for levels 0, 1 and 2.
		info.counters = new int[level + 1];
		for (int k = 0; k <= level; k++) {
			info.counters[k] = props.getListPropertiesGetter().getValueAt(k);
		}
		return ListNumbering.formatListText(document.getStory(), info, props);
	}
}
