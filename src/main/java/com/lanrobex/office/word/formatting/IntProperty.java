package com.lanrobex.office.word.formatting;

public class IntProperty extends Property {
	private static final long serialVersionUID = -8926776458450769262L;

	public static final IntProperty ZERO = new IntProperty(0);

	/**
	 * Zero always returns the shared ZERO instance and other values get a new object, so compare
	 * with isEqual, not ==.
	 */
	public static IntProperty fromValue(int val) {
		return (val == 0 ? ZERO : new IntProperty(val));
	}

	/** Same as fromValue (the .doc readers' name). */
	public static IntProperty of(int val) {
		return fromValue(val);
	}

	/** Same as fromValue (the .doc readers' name). */
	public static IntProperty create(int val) {
		return fromValue(val);
	}

	/** Same as fromValue (the .doc readers' name). */
	public static IntProperty valueOf(int val) {
		return fromValue(val);
	}

	private int value;

	protected IntProperty(int value) {
		this.value = value;
	}

	@Override
	public boolean isEqual(Property p2) {
		return p2 instanceof IntProperty
				&& value == ((IntProperty) p2).value;
	}

	public final int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "I(" + value + ")";
	}
}
