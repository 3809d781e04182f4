package com.lanrobex.office.word.formatting;

/**
 * A tab stop described by type, position and length. Type codes come from the constants below,
 * where letter-suffixed names share values.
 */
public class TabStop implements CopyableProperty {
	/**
	 * NONE has the same value as TAB_1. Because getDeclaredFields returns fields in no set order,
	 * registerClass may name the value 1 either way.
	 */
	public static final int NONE = 1;

	/**
	 * The A and B variants, and TAB_6A to TAB_6D, hold equal values, so a stored type cannot tell
	 * them apart.
	 */
	public static final int TAB_0A = 0;

	public static final int TAB_0B = 0;

	public static final int TAB_1 = 1;

	public static final int TAB_2A = 2;

	public static final int TAB_2B = 2;

	public static final int TAB_3A = 3;

	public static final int TAB_3B = 3;

	public static final int TAB_4A = 4;

	public static final int TAB_4B = 4;

	public static final int TAB_5A = 5;

	public static final int TAB_5B = 5;

	public static final int TAB_6A = 6;

	public static final int TAB_6B = 6;

	public static final int TAB_6C = 6;

	public static final int TAB_6D = 6;

	private static final long serialVersionUID = -1328270912557758360L;

	protected int type;

	protected int position;

	protected int length;

	public TabStop(int type, int position, int length) {
		this.type = type;
		this.position = position;
		this.length = length;
	}

	@Override
	public Object clone() {
		// Builds a new TabStop from the three fields, so a subclass instance clones as a plain
		// TabStop.
		return new TabStop(type, position, length);
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return "(" + type + ", " + position + ", " + length + ")";
	}

}
