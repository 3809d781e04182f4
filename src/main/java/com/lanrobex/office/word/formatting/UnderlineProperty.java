/*
 * Int-valued underline property with an extra index. The MODE constants give codes 0 to 7.
 */
package com.lanrobex.office.word.formatting;

public class UnderlineProperty extends IntProperty {

	public static final int MODE_FIVE = 5;

	public static final int MODE_FOUR = 4;

	public static final int MODE_ONE = 1;

	public static final int MODE_SEVEN = 7;

	public static final int MODE_SIX = 6;

	public static final int MODE_THREE = 3;

	public static final int MODE_TWO = 2;

	public static final int MODE_ZERO = 0;
	private static final long serialVersionUID = -7921719704802836341L;

	private int indexValue;

	public UnderlineProperty(int value, int index) {
		super(value);
		indexValue = index;
	}

	@Override
	public boolean isEqual(Property other) {
		if (other instanceof UnderlineProperty) {
			// Both the IntProperty comparison and the index must match, and only another
			// UnderlineProperty qualifies. A plain IntProperty with the same value is therefore
			// unequal.
			return super.isEqual((IntProperty) other)
					&& indexValue == ((UnderlineProperty) other).indexValue;
		}
		return false;
	}

	public int getIndex() {
		return indexValue;
	}

}
