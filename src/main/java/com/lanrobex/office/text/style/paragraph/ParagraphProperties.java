/*
 * Holds a paragraph's formatting as public mutable fields, where -1 marks many int fields as
 * unset. The bullet, size and spacing fields use sign-based encodings that
 * ParagraphPropertiesHandler writes. clone copies charProperties one level deeper than the rest.
 */
package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.graphics.ArgbColor;

import java.lang.reflect.Field;

public class ParagraphProperties implements Cloneable {

	/**
	 * A single shared instance holding the field initial values.
	 */
	public static final ParagraphProperties DEFAULT = new ParagraphProperties();

	/**
	 * Filled from algn: l is 0, ctr is 1, r is 2, and both just and justLow are 3.
	 */
	public static final int ALIGN_JUSTIFY = 3;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_LEFT = 0;

	public static final short AUTO_NUM_TYPE_0 = 0;
	public static final short AUTO_NUM_TYPE_1 = 1;
	public static final short AUTO_NUM_TYPE_2 = 2;
	public static final short AUTO_NUM_TYPE_3 = 3;
	public static final short AUTO_NUM_TYPE_4 = 4;
	public static final short AUTO_NUM_TYPE_5 = 5;
	public static final short AUTO_NUM_TYPE_6 = 6;
	public static final short AUTO_NUM_TYPE_7 = 7;
	public static final short AUTO_NUM_TYPE_8 = 8;
	public static final short AUTO_NUM_TYPE_9 = 9;
	public static final short AUTO_NUM_TYPE_10 = 10;
	public static final short AUTO_NUM_TYPE_11 = 11;
	public static final short AUTO_NUM_TYPE_12 = 12;
	public static final short AUTO_NUM_TYPE_13 = 13;
	public static final short AUTO_NUM_TYPE_14 = 14;
	public static final short AUTO_NUM_TYPE_15 = 15;

	/**
	 * Looks up the constant of this class with the given field name,
	 * falling back to 3 if there is none.
	 */
	public static short parseAutoNumType(String typeStr) {
		// Reflection on public fields: AUTO_NUM_TYPE_7 gives 7. A name with no such field, such as
		// arabicPeriod, gives 3, and so does ALIGN_RIGHT, because getShort on an int field throws.
		short type = AUTO_NUM_TYPE_3;
		try {
			Field f = ParagraphProperties.class.getField(typeStr);
			type = f.getShort(null);
		} catch (Exception e) {
		}
		return type;
	}

	public String typeface;
	public int alignment = -1;

	/**
	 * A negative value holds a percentage, e.g. -75 for buSzPct 75000. A positive value holds
	 * buSzPts divided by 100.
	 */
	public int bulletSize = -1;
	public ArgbColor bulletColor;
	public char bulletChar;
	public int startAt = -1;
	public short autoNumType;
	/**
	 * 0 means buNone, 1 buAutoNum, 2 buChar and 3 buBlip.
	 */
	public int bulletType = -1;
	public int indent = -1;
	public int level = 0;
	public CharProperties charProperties;
	/**
	 * Positive values are a percentage; negative values come from point-based spacing.
	 */
	public int lineSpacing = 0;
	public int marginLeft = -1;
	public int marginRight = 0;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares bulletColor; only charProperties gets its own copy.
		ParagraphProperties p = (ParagraphProperties) super.clone();
		if (charProperties != null) {
			p.charProperties = (CharProperties) charProperties.clone();
		}
		return p;
	}

}
