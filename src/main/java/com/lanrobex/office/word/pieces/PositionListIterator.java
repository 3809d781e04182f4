/*
 * List iterator that also reports the position of its current entry.
 */
package com.lanrobex.office.word.pieces;

import java.util.ListIterator;

public interface PositionListIterator extends ListIterator {

	public int currentPosition();
}
