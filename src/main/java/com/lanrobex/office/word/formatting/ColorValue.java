/*
 * Maps the seventeen highlight indices 0 to 16 to shared ColorValue instances and, by the same
 * index, to 32-bit color words in COLOR_VALUES. The two private arrays are parallel: entry i of
 * COLOR_VALUES belongs to HIGHLIGHT_VALUES[i], whose value is i. byIndex, byColorValue, getColor
 * and colorPropertyAt all depend on both arrays keeping the same order and length. Index 0 is the
 * NONE entry and is handled apart: getColor rejects it, colorPropertyAt turns it into
 * ColorProperty.AUTO, and toString prints it without a color.
 */
package com.lanrobex.office.word.formatting;

public class ColorValue extends IntProperty {
	private static final long serialVersionUID = 7053639565347613459L;
	public static final int NONE_ID = 0;
	public static final int BLACK_ID = 1;
	public static final int BLUE_ID = 2;
	public static final int CYAN_ID = 3;
	public static final int GREEN_ID = 4;
	public static final int MAGENTA_ID = 5;
	public static final int RED_ID = 6;
	public static final int YELLOW_ID = 7;
	public static final int WHITE_ID = 8;
	public static final int DARK_BLUE_ID = 9;
	public static final int DARK_CYAN_ID = 10;
	public static final int DARK_GREEN_ID = 11;
	public static final int DARK_MAGENTA_ID = 12;
	public static final int DARK_RED_ID = 13;
	public static final int DARK_YELLOW_ID = 14;
	public static final int DARK_GRAY_ID = 15;
	public static final int LIGHT_GRAY_ID = 16;

	/**
	 * Indexed by the *_ID constants, so entry i is the color word for the constant whose ID is i;
	 * index 0 is NONE's entry.
	 */
	private static final int[] COLOR_VALUES = { 0x00000000, 0xFF000000,
			0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFF00FF, 0xFFFF0000,
			0xFFFFFF00, 0xFFFFFFFF, 0xFF000080, 0xFF008080, 0xFF008000,
			0xFF800080, 0xFF800000, 0xFF808000, 0xFF808080, 0xFFC0C0C0, };

	public static final ColorValue NONE = new ColorValue(NONE_ID);
	public static final ColorValue BLACK = new ColorValue(BLACK_ID);
	public static final ColorValue BLUE = new ColorValue(BLUE_ID);
	public static final ColorValue CYAN = new ColorValue(CYAN_ID);
	public static final ColorValue GREEN = new ColorValue(GREEN_ID);
	public static final ColorValue MAGENTA = new ColorValue(MAGENTA_ID);
	public static final ColorValue RED = new ColorValue(RED_ID);
	public static final ColorValue YELLOW = new ColorValue(YELLOW_ID);
	public static final ColorValue WHITE = new ColorValue(WHITE_ID);
	public static final ColorValue DARK_BLUE = new ColorValue(DARK_BLUE_ID);
	public static final ColorValue DARK_CYAN = new ColorValue(DARK_CYAN_ID);
	public static final ColorValue DARK_GREEN = new ColorValue(DARK_GREEN_ID);
	public static final ColorValue DARK_MAGENTA = new ColorValue(
			DARK_MAGENTA_ID);
	public static final ColorValue DARK_RED = new ColorValue(DARK_RED_ID);
	public static final ColorValue DARK_YELLOW = new ColorValue(DARK_YELLOW_ID);
	public static final ColorValue DARK_GRAY = new ColorValue(DARK_GRAY_ID);
	public static final ColorValue LIGHT_GRAY = new ColorValue(LIGHT_GRAY_ID);

	/**
	 * Listed in ID order so that HIGHLIGHT_VALUES[i].getValue() == i; byColorValue relies on this
	 * when it returns the entry at the matching COLOR_VALUES index.
	 */
	private static final ColorValue[] HIGHLIGHT_VALUES = new ColorValue[] {
			NONE, BLACK, BLUE, CYAN, GREEN, MAGENTA, RED, YELLOW, WHITE,
			DARK_BLUE, DARK_CYAN, DARK_GREEN, DARK_MAGENTA, DARK_RED,
			DARK_YELLOW, DARK_GRAY, LIGHT_GRAY };

	/**
	 * Hides IntProperty.fromValue: it returns the shared instance for the index instead of
	 * building a new IntProperty. Like byIndex, it throws AssertionError outside 0 to 16.
	 */
	public static IntProperty fromValue(int value) {
		return byIndex(value);
	}

	/**
	 * An index at or beyond the table length yields 0 instead of failing, e.g. colorValueAt(17)
	 * returns 0; index 0 also yields 0 because that is NONE's entry.
	 */
	public static final int colorValueAt(int idx) {
		return idx < COLOR_VALUES.length ? COLOR_VALUES[idx] : 0;
	}

	/**
	 * Index 0 (NONE) and indices at or beyond 17 both become ColorProperty.AUTO; 1 to 16 build a
	 * new ColorProperty around the table word.
	 */
	public static final ColorProperty colorPropertyAt(int idx) {
		return idx >= COLOR_VALUES.length || idx <= 0 ? ColorProperty.AUTO
				: new ColorProperty(COLOR_VALUES[idx]);
	}

	public static final ColorValue byIndex(int idx) {
		if (idx < 0 || idx >= HIGHLIGHT_VALUES.length) {
			throw new AssertionError();
		}
		return HIGHLIGHT_VALUES[idx];
	}

	/**
	 * Linear search for an exact 32-bit match; e.g. 0xFFFF0000 sits at index 6 and so returns RED.
	 * A word not in the table yields null, and 0x00000000 returns NONE.
	 */
	public static final ColorValue byColorValue(int clr) {
		int idx = 0;
		while (idx < COLOR_VALUES.length && clr != COLOR_VALUES[idx]) {
			++idx;
		}
		return idx >= COLOR_VALUES.length ? null : HIGHLIGHT_VALUES[idx];
	}

	/**
	 * Private so that callers obtain the shared constants through byIndex or fromValue.
	 */
	private ColorValue(int value) {
		super(value);
	}

	/**
	 * Equal only to another ColorValue with the same index; a plain IntProperty holding the same
	 * number does not match from this side.
	 */
	@Override
	public boolean isEqual(Property p) {
		return p instanceof ColorValue
				&& getValue() == ((ColorValue) p).getValue();
	}

	public int getIndex() {
		return getValue();
	}

	/**
	 * NONE has no color word, so index 0 fails with AssertionError; a caller that may hold NONE
	 * should check getIndex first or use colorPropertyAt.
	 */
	public int getColor() {
		if (getValue() == 0) {
			throw new AssertionError();
		}
		return COLOR_VALUES[getValue()];
	}

	/**
	 * Tests for index 0 before calling getColor, so NONE prints as none instead of raising
	 * getColor's AssertionError.
	 */
	@Override
	public String toString() {
		return getValue() <= 0 ? "Highlight(" + getValue() + "/ none )"
				: "Highlight(" + getValue() + "/"
						+ Integer.toHexString(getColor()) + ")";
	}
}
