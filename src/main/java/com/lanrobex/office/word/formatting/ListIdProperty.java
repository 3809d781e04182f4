/*
 * A property value made of three ints (data type, size and flags). It is compared field by field,
 * and toString labels it UnknownData. The class also holds the bounds of a counter range and the
 * base of the fixed codes above it.
 */
package com.lanrobex.office.word.formatting;

public class ListIdProperty extends Property {
	private static final long serialVersionUID = -3584883900929677861L;
	protected int dataType;
	protected int size;
	protected int flags;
	/**
	 * Unlike BASE_ID, these two are mutable statics. The limit of 1000 is where BASE_ID begins.
	 */
	public static int COUNTER_START = 0;
	public static int COUNTER_LIMIT = 1000;
	/**
	 * First of the fixed data type codes (word.docx.TagCodes), above the counter range.
	 */
	public static final int BASE_ID = 1000;

	public ListIdProperty(int dataType, int size, int flags) {
		this.dataType = dataType;
		this.size = size;
		this.flags = flags;
	}

	@Override
	public boolean isEqual(Property y) {
		// Equal only to another ListIdProperty with the same three fields. A null argument fails
		// instanceof and gives false.
		return ((y instanceof ListIdProperty)
				&& this.dataType == ((ListIdProperty) y).dataType
				&& this.size == ((ListIdProperty) y).size && this.flags == ((ListIdProperty) y).flags);
	}

	public int getFlags() {
		return flags;
	}

	public int getSize() {
		return size;
	}

	public int getDataType() {
		return dataType;
	}

	@Override
	public String toString() {
		return "UnknownData(" + dataType + ", " + size + ", " + flags + ")";
	}
}
