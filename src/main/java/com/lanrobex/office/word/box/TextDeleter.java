/*
 * Deletes a range of text from the box tree of a BoxesModel while holding the model's lock,
 * working down recursively from the root box. changed reports whether any whole child box was
 * removed.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.RowBox;

public class TextDeleter {

	private BoxesModel model;

	public boolean changed;

	/**
	 * Trims the part of the first child after start by recursing into it, removes every child that
	 * lies fully inside what remains, then recurses into the last child the range only partly
	 * covers. For example, with children of lengths 3, 4 and 5 starting at 0, start 2 and len 8: 1
	 * is trimmed from the first, the second (4) is removed, and 3 is deleted from the start of the
	 * third.
	 */
	private final void deleteInBox(BaseBox parentBox, int start, int len) {

		BoxIterator it = parentBox.getBoxAtTextOffset(start);

		// If there is no child at start, a row box just has its length shortened, and only when
		// the range fits inside it.
		if (it == null || !it.hasNext()) {
			if (parentBox instanceof RowBox) {
				if (start + len <= parentBox.getLength()) {
					((RowBox) parentBox).setLength(parentBox.getLength() - len);
				}
			}
			return;
		}

		BaseBox box = it.next();
		int partialOffset = start - it.getTextOffset();
		int length = box.getLength();
		int toRemove = length - partialOffset;
		if (toRemove > len)
			toRemove = len;

		if (partialOffset > 0) {
			deleteInBox(box, partialOffset, toRemove);
			it.updateLength(-toRemove);
			if (!it.hasNext())
				return;
			box = it.next();
			length = box.getLength();
			len -= toRemove;
		}

		// remove every child box that lies completely inside the deleted range
		while (length <= len) {
			it.remove();
			changed = true;
			if (!it.hasNext())
				return;
			box = it.next();
			len -= length;
			length = box.getLength();
		}

		if (len > 0) {
			deleteInBox(box, 0, len);
			it.updateLength(-len);
		}
	}

	public void deleteText(BoxesModel boxesModel, int start, int length) {
		this.model = boxesModel;

		// The model field is set only for the length of one call and is cleared before the lock is
		// released.
		synchronized (model) {
			changed = false;
			deleteInBox(model.rootBox, start, length);
			model = null;
		}
	}
}
