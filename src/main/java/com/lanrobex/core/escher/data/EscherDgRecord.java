package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherRecord2;

/**
 * Drawing record (0xF008): number of shapes and the last shape id.
 */
public class EscherDgRecord extends EscherRecord2 {
	private int firstIndex;
	private int secondIndex;

	public int getFirstIndex() {
		return firstIndex;
	}

	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	public int getSecondIndex() {
		return secondIndex;
	}

	public void setSecondIndex(int secondIndex) {
		this.secondIndex = secondIndex;
	}
}
