/*
 * Holds four colour ints; each starts at 0 and is set without checks.
 */
package com.lanrobex.office.escher.records;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Split menu colors record (0xF11E): four ints.
 */
public class EscherSplitMenuColorsRecord extends EscherAtomRecord {
	/**
	 * Each getter returns exactly what its setter last stored, or 0 if it was never set.
	 */
	private int color1;
	private int color2;
	private int color3;
	private int color4;

	public int getColor1() {
		return color1;
	}

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public int getColor3() {
		return color3;
	}

	public void setColor3(int color3) {
		this.color3 = color3;
	}

	public int getColor4() {
		return color4;
	}

	public void setColor4(int color4) {
		this.color4 = color4;
	}
}
