/*
 * Section-range holder that can keep one extra holder in slot 0, marked by hasFirstHolder.
 * insertInto puts that holder just before the range, at start - 1, and then deletes the range.
 * restoreIn clears start - 1 before the base class re-opens the range and puts every holder back
 * at its recorded position.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.pieces.PositionStore;

import java.io.Serializable;

public class SectionBinder extends ElementHolderBase {
	private static final long serialVersionUID = -8936039508759907875L;

	boolean hasFirstHolder = false;

	public SectionBinder(int start, int length) {
		super(start, length);
	}

	@Override
	public void clear() {
		super.clear();
		hasFirstHolder = false;
	}

	@Override
	public void insertInto(PositionStore tree) {
		if (hasFirstHolder) {
			tree.put(holders.get(0), start - 1);
		}
		super.insertInto(tree);
	}

	// keeps the given holder in the first slot; a different previous first holder is moved to the end
	public void setFirstHolder(PropsHolder holder, int position) {
		// Passing the holder that is already first only sets hasFirstHolder; its recorded position
		// stays as it was.
		if (!holders.isEmpty()) {
			if (holders.get(0) != holder) {
				addHolder((Serializable) holders.get(0), positions.get(0));
				holders.set(0, holder);
				positions.set(0, position);
			}
		} else {
			addHolder(holder, position);
		}
		hasFirstHolder = true;
	}

	@Override
	public void restoreIn(PositionStore tree) {
		if (hasFirstHolder) {
			tree.clearRange(start - 1, start);
		}
		super.restoreIn(tree);
	}
}
