/*
 * ColorProperty that also carries a name, an offset and a size.
 */
package com.lanrobex.office.word.formatting;

public class ThemeColorProperty extends ColorProperty {
	public static final int MAX_BYTE = 255;
	public static final int MIN_VALUE = 0;

	private static final long serialVersionUID = 2016454344491269971L;

	protected int offset;

	protected String name;

	protected int size;

	/**
	 * It is never auto, because it uses the int constructor. isEqual is inherited, so name, offset
	 * and size play no part in equality.
	 */
	public ThemeColorProperty(int colorValue, String name, int offset, int size) {
		super(colorValue);
		this.name = name;
		this.size = size;
		this.offset = offset;
	}

	public String getName() {
		return name;
	}

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}

}
