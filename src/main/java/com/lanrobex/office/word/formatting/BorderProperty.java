/*
 * Border description made of a line-style code, a size and an optional ColorProperty, built
 * through create. create hands back shared instances for codes 0 and 1 and new objects for other
 * codes. isEqual compares all three parts and treats two null colors as equal.
 */
package com.lanrobex.office.word.formatting;

public class BorderProperty extends Property {

	public static class BorderStyle {
		public static final int ART_A = 21;
		public static final int ART_B = 7;
		public static final int ART_C = 8;
		public static final int ART_D = 5;
		public static final int ART_E = 20;
		public static final int ART_F = 26;
		public static final int ART_G = 25;
		public static final int ART_H = 17;
		public static final int ART_I = 14;
		public static final int ART_ZERO = 0;
		public static final int ART_TWO = 2;
		public static final int ART_THREE = 3;
		public static final int DASH_SMALL = 13;
		public static final int DOT_DASH_LARGE = 18;
		public static final int DOT_DASH_SMALL = 10;
		public static final int DOUBLE = 4;
		public static final int EMBOSS_ALT = 23;
		public static final int ENGRAVE_ALT = 24;
		public static final int INSET = 15;
		public static final int NONE = 1;
		public static final int OUTSET = 12;
		public static final int STRIPE_A = 6;
		public static final int STRIPE_B = 22;
		public static final int THICK_THIN = 11;
		public static final int THIN_THICK = 16;
		public static final int TRIPLE = 19;
		public static final int WAVE_ALT = 9;
	}

	/**
	 * Type 0, size DEFAULT_SPACING (4) and no color.
	 */
	public static final BorderProperty EMPTY = new BorderProperty();
	/** The .doc readers' name of EMPTY. */
	public static final BorderProperty NIL_BORDER = EMPTY;

	private static final long serialVersionUID = 464651082183755440L;
	/**
	 * Type 1 (BorderStyle.NONE as named), size 4 and no color.
	 */
	public static final BorderProperty SINGLE_LINE = new BorderProperty(
			BorderStyle.NONE);
	public static final int DEFAULT_SPACING = 4;

	/**
	 * Codes 0 and BorderStyle.NONE return the shared EMPTY or SINGLE_LINE and drop size and color,
	 * so create(1, 12, c) gives size 4 and a null color. Any other code gets a new object.
	 */
	public static BorderProperty create(int type, int size, ColorProperty color) {
		BorderProperty result;
		switch (type) {
		case 0: {
			result = EMPTY;
			break;
		}
		case BorderStyle.NONE: {
			result = SINGLE_LINE;
			break;
		}
		default:
			result = new BorderProperty(type, size, color);
			break;
		}
		return result;
	}

	protected ColorProperty color;
	/**
	 * These defaults stay in place when the range check in the three-argument constructor fails.
	 */
	protected int size = DEFAULT_SPACING;

	protected int type = 0;

	private BorderProperty() {

	}

	private BorderProperty(int type) {
		this.type = type;
	}

	protected BorderProperty(int type, int size, ColorProperty color) {
		// A code outside 0..26 keeps the defaults, so create(30, 8, c) yields type 0, size 4 and a
		// null color, which isEqual matches to EMPTY.
		if (type < 0 || type > 26) {
			return;
		}
		this.type = type;
		this.size = size;
		this.color = color;
	}

	@Override
	public boolean isEqual(Property other) {
		// When this color is set and the other's is null, ColorProperty.isEqual receives null and
		// returns false, because null fails instanceof.
		if (other instanceof BorderProperty) {
			return this.type == ((BorderProperty) other).type
					&& this.size == ((BorderProperty) other).size
					&& (this.color == null ? ((BorderProperty) other).color == null
							: this.color.isEqual(((BorderProperty) other).color));
		}
		return false;
	}

	public int getType() {
		return type;
	}

	public ColorProperty getColor() {
		return color;
	}

	public int getSize() {
		return size;
	}

	@Override
	public String toString() {
		// Gives, for example, Border(5, 8, 0xff), or Border(5, 8, ) when there is no color.
		String result = "";
		if (color != null) {
			result = "Border(" + type + ", " + size + ", " + color.toString()
					+ ")";
		} else {
			result = "Border(" + type + ", " + size + ", )";
		}
		return result;
	}
}
