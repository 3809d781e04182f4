/*
 * Records holders with their positions for a text range, so the range can be taken out of a
 * position store and later put back. insertInto deletes start to start + length from the store.
 * restoreIn re-opens that length at start and then puts each recorded holder back at its recorded
 * position, in the order they were added.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.collect.IntList;
import com.lanrobex.office.word.pieces.PositionStore;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class ElementHolderBase implements Serializable {
	private static final long serialVersionUID = 7277699318258500448L;
	/**
	 * Parallel to positions: entry i of holders belongs at entry i of positions.
	 */
	protected ArrayList holders = new ArrayList();

	protected IntList positions = new IntList();

	protected int start;

	protected int length;

	public ElementHolderBase(int start, int length) {
		this.start = start;
		this.length = length;
	}

	public void addHolder(Serializable holder, int position) {
		holders.add(holder);
		positions.append(position);
	}

	public void setRange(int start, int length) {
		this.start = start;
		this.length = length;
	}

	public void clear() {
		holders.clear();
		positions.clear();
	}

	public void insertInto(PositionStore tree) {
		tree.deleteRange(start, start + length);
	}

	public void restoreIn(PositionStore tree) {
		tree.adjustLength(start, length);
		for (int i = 0; i < holders.size(); i++) {
			tree.put(holders.get(i), positions.get(i));
		}
	}
}
