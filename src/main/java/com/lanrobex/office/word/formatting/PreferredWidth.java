package com.lanrobex.office.word.formatting;

/**
 * Preferred width property <br>
 */
public class PreferredWidth extends Property {
	

	/**
	 * Serializable version ID.
	 */
	private static final long serialVersionUID = 1660986461778957333L;

	/**
	 * Width is not set.
	 */
	public static final int NIL = 0;

	/**
	 * Width is in promils.
	 */
	public static final int PROMILS = 1;

	/**
	 * Width is in twips.
	 */
	public static final int TWIPS = 2;

	/**
	 * Width is automatic.
	 */
	public static final int AUTO = 3;

	/**
	 * Automatic width.
	 */
	public static final PreferredWidth AUTO_WIDTH = new PreferredWidth(AUTO, 0);

	/**
	 * Width of zero twips.
	 */
	public static final PreferredWidth TWIPS_ZERO = new PreferredWidth(TWIPS, 0);

	/**
	 * Nil width.
	 */
	public static final PreferredWidth NIL_WIDTH = new PreferredWidth(NIL, 0);

	/**
	 * Type of preferred width.
	 */
	private int type;

	/**
	 * Value of the preferred width.
	 */
	private int value;

	/**
	 * Create a new preferred width property from the given type and value.
	 * 
	 * @param type
	 *            Type of preferred width.
	 * @param value
	 *            Value of preferred width.
	 */
	public PreferredWidth(int type, int value) {
		// The type should be one of NIL, PROMILS, TWIPS or AUTO. toString prints any other value
		// as AUTO.
		this.type = type;
		this.value = value;
	}

	/**
	 * Compare this property to another. The properties are equal if they are of
	 * the same type and share the same value.
	 * 
	 * @param obj
	 *            Object to compare.
	 * @return True if this property is equal to the other one, else false.
	 */
	@Override
	public boolean isEqual(Property obj) {
		// Two widths are equal only when both the type and the value match. For example, TWIPS 0
		// and NIL 0 are not equal.
		boolean result;
		if (obj instanceof PreferredWidth) {
			if (type == ((PreferredWidth) obj).type) {
				if (value == ((PreferredWidth) obj).value) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}

		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the preferred width type.
	 * 
	 * @return Preferred width type.
	 */
	public final int getType() {
		return type;
	}

	/**
	 * Returns the preferred width value.
	 * 
	 * @return Preferred width value.
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * Convert the preferred width into a String, making it easier to read for
	 * human beings.
	 * 
	 * @return This preferred width as a String.
	 */
	@Override
	public String toString() {
		// Convert type to String
		String result;
		if (type == NIL) {
			result = "Width: NIL value " + value;
		} else if (type == PROMILS) {
			result = "Width: PROMILS value " + value;
		} else if (type == TWIPS) {
			result = "Width: TWIPS value " + value;
		} else {
			// Any type other than NIL, PROMILS or TWIPS is reported as AUTO.
			result = "Width: AUTO value " + value;
		}
		return result;
	}
}
