/*
 * Stores values at non-negative positions: put and get, removing or clearing a range, counting
 * entries in it, stretching later positions, finding an entry's start or previous key, and
 * iterating from a position.
 */
package com.lanrobex.office.word.pieces;

import java.io.Serializable;

public interface PositionStore extends Serializable {

	public void put(Object value, int startPos);

	public void deleteRange(int startPos, int endPos);

	public int countInRange(int startPos, int endPos);

	public void clearRange(int startPos, int endPos);

	public void adjustLength(int pos, int delta);

	public int getStart(int pos);

	public PositionListIterator iterator(int pos);

	public int previousKey(int pos);

	public Object get(int pos);

	boolean isEmpty();
}
