/*
 * Holds four integer note settings, position, line offset, spacing and flags, as one property.
 * isEqual matches only when all four agree. Two shared instances give the footnote and endnote
 * defaults, and toString lists the fields in constructor order.
 */
package com.lanrobex.office.word.formatting;

public class NoteDefinitionProperty extends Property {

	private static final long serialVersionUID = -8506604741086634422L;
	/**
	 * Several names share one value: every OPTION_0 name is 0, OPTION_1 names are 1, OPTION_2
	 * names 2 and OPTION_3 names 3. A stored field therefore cannot show which name set it.
	 */
	public static final int OPTION_0_D = 0;
	public static final int OPTION_3_A = 3;
	public static final int OPTION_2_A = 2;
	public static final int OPTION_3_C = 3;
	public static final int OPTION_0_C = 0;
	public static final int OPTION_1_A = 1;
	public static final int OPTION_0_E = 0;
	public static final int OPTION_2_B = 2;
	public static final int OPTION_1_C = 1;
	public static final int OPTION_3_B = 3;
	public static final int OPTION_0_A = 0;
	public static final int OPTION_0_B = 0;
	public static final int OPTION_1_B = 1;
	/**
	 * This gives position 3, line offset 3, spacing 1 and flags 0. FOOTNOTE_DEFAULTS differs only in the
	 * first two values, which are 0.
	 */
	public static final NoteDefinitionProperty ENDNOTE_DEFAULTS = new NoteDefinitionProperty(OPTION_3_B, OPTION_3_C, OPTION_1_B, OPTION_0_B);
	public static final NoteDefinitionProperty FOOTNOTE_DEFAULTS = new NoteDefinitionProperty(OPTION_0_D, OPTION_0_D, OPTION_1_B, OPTION_0_B);

	protected int position;
	protected int lineOffset;
	protected int spacing;
	protected int flags;

	public NoteDefinitionProperty(int pos, int lnOff, int spc, int flgs) {
		this.position = pos;
		this.lineOffset = lnOff;
		this.spacing = spc;
		this.flags = flgs;
	}

	@Override
	public boolean isEqual(Property other) {
		boolean ret = false;

		if (other instanceof NoteDefinitionProperty) {
			// A null or non-note argument fails the instanceof test, so the result stays false;
			// otherwise it compares each of the four fields.
			ret = position == ((NoteDefinitionProperty) other).position && lineOffset == ((NoteDefinitionProperty) other).lineOffset
					&& spacing == ((NoteDefinitionProperty) other).spacing && flags == ((NoteDefinitionProperty) other).flags;
		}

		return ret;
	}

	public int getLineOffset() {
		return lineOffset;
	}

	public int getPosition() {
		return position;
	}

	public int getFlags() {
		return flags;
	}

	public int getSpacing() {
		return spacing;
	}

	@Override
	public String toString() {
		// ENDNOTE_DEFAULTS prints as NoteProps(3, 3, 1, 0), and FOOTNOTE_DEFAULTS as NoteProps(0,
		// 0, 1, 0).
		return "NoteProps(" + position + ", " + lineOffset + ", " + spacing + ", " + flags + ")";
	}

}
