/*
 * Paragraph-range holder. Before deleting the range, insertInto puts the first recorded holder at
 * the position recorded last. With no holders it does nothing at all, not even the delete.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.pieces.PositionStore;

public class ParagraphBinder extends ElementHolderBase {
	private static final long serialVersionUID = 1L;

	public ParagraphBinder(int start, int length) {
		super(start, length);
	}

	@Override
	public void insertInto(PositionStore tree) {
		int count = holders.size();
		if (count > 0) {
			tree.put(holders.get(0), positions.get(count - 1));
			super.insertInto(tree);
		}
	}
}
