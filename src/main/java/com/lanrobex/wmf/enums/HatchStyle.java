package com.lanrobex.wmf.enums;

public enum HatchStyle {
	/**
	 * Fill the area with solid background color.
	 */
	HS_SOLIDCLR(0x0006),
	/**
	 * Fill the area with dithered background color.
	 */
	HS_DITHEREDCLR(0x0007),
	/**
	 * Fill the area with solid text color.
	 */
	HS_SOLIDTEXTCLR(0x0008),
	/**
	 * Fill the area with dithered text color.
	 */
	HS_DITHEREDTEXTCLR(0x0009),
	/**
	 * Fill background with the background color set by the DIBINDEX object.
	 */
	HS_SOLIDBKCLR(0x000A),
	/**
	 * Fill the area as a solid color set by the DIBINDEX object.
	 */
	HS_DITHEREDBKCLR(0x000B);

	/**
	 * Only 6 to 0x0B are listed, so any value below 6 or above 0x0B returns null.
	 */
	public static HatchStyle fromValue(int value) {
		for (HatchStyle v : values())
			if (v.getValue() == value)
				return v;
		return null;
	}

	private HatchStyle(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	private int value;

}
