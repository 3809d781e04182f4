/*
 * Boolean property value held in one of two shared instances, since the constructor is private; of
 * and valueOf pick the instance by the flag, and isEqual compares the stored flag.
 */
package com.lanrobex.office.word.formatting;

public class BooleanProperty extends Property {

	private static final long serialVersionUID = 7179831456054071119L;

	public static final BooleanProperty FALSE_VALUE = new BooleanProperty(
			false);

	/**
	 * Returns one of the two shared instances, so no new object is made per call.
	 */
	public static BooleanProperty of(boolean value) {
		return !value ? FALSE_VALUE : TRUE_VALUE;
	}

	public static final BooleanProperty TRUE_VALUE = new BooleanProperty(true);

	/** The .doc readers' names of the two instances and of of(boolean) and getValue(). */
	public static final BooleanProperty TRUE = TRUE_VALUE;
	public static final BooleanProperty FALSE = FALSE_VALUE;

	public static BooleanProperty valueOf(boolean value) {
		return of(value);
	}

	public boolean booleanValue() {
		return value;
	}

	boolean value;

	private BooleanProperty(boolean value) {
		this.value = value;
	}

	@Override
	public boolean isEqual(Property other) {
		if (other instanceof BooleanProperty) {
			return value == ((BooleanProperty) other).value;
		}
		return false;
	}
	
	public boolean getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		// Prints TRUE or FALSE in capitals rather than Boolean's lower-case form.
		return getValue() ? "TRUE" : "FALSE";
	}
	
}
