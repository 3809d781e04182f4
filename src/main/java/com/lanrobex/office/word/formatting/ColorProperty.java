/*
 * Color property that is either automatic or an explicit int value. Auto instances report
 * 0xFFFFFFFF from both getters.
 */
package com.lanrobex.office.word.formatting;

public class ColorProperty extends Property {

	private static final long serialVersionUID = 8491500895275955180L;

	public static final ColorProperty AUTO = new ColorProperty(true);
	/** The .doc readers' name of AUTO. */
	public static final ColorProperty DEFAULT_COLOR = AUTO;
	private boolean auto;
	private int colorValue;

	private ColorProperty(boolean auto) {
		this.auto = auto;
	}

	public ColorProperty(int colorValue) {
		this.colorValue = colorValue;
	}

	@Override
	public boolean isEqual(Property other) {
		if (other instanceof ColorProperty) {
			// Both fields count, so new ColorProperty(0) differs from AUTO, whose colorValue is
			// also 0.
			return this.colorValue == ((ColorProperty) other).colorValue
					&& this.auto == ((ColorProperty) other).auto;
		} else {
			return false;
		}
	}

	public int getRawValue() {
		return !auto ? colorValue : 0xFFFFFFFF;
	}

	/**
	 * Keeps the low 24 bits, so 0x12AABBCC gives 0xAABBCC. The auto result 0xFFFFFFFF has its high
	 * bits set and cannot equal any masked value.
	 */
	public int getRgb() {
		return !auto ? colorValue & 0xFFFFFF : 0xFFFFFFFF;
	}

	public boolean isAuto() {
		return auto;
	}

	@Override
	public String toString() {
		String result = "";
		if (!auto) {
			// Hex is written without padding, so a value of 255 prints as 0xff.
			result += "0x" + Integer.toHexString(colorValue);
		} else {
			result += "(auto)";
		}
		return result;
	}

}
