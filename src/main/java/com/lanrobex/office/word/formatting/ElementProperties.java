/*
 * Abstract base for a group of element properties. Its constants give the start key of each
 * property group, and a static block names three of those keys in ConstantNameRegistry. Copying
 * goes through the superclass clone. Subclasses supply applyTo, which writes their values into a
 * PropertiesMap, and isEmpty.
 */
package com.lanrobex.office.word.formatting;

import java.io.Serializable;

public abstract class ElementProperties extends ElementPropertiesBase
		implements Serializable, Cloneable {

	/**
	 * Start keys of the property groups. Several match the map bases, for example GROUP_TABLE is
	 * 1000 and GROUP_TABLE_ROW is 1100. GROUP_E and GROUP_STYLE_ID are both 0.
	 */
	public static final int GROUP_BOOKMARK = 400;

	public static final int GROUP_CELL = 500;
	public static final int GROUP_COMMENT = 1400;
	public static final int GROUP_COMMENT_MARK = 1300;
	public static final int GROUP_E = 0;
	public static final int GROUP_F = 600;
	public static final int GROUP_FIELD = 700;
	public static final int GROUP_FONT = 1700;
	public static final int GROUP_HEADER_FOOTER = 1600;
	public static final int GROUP_LIST = 800;
	public static final int GROUP_LIST_LEVEL = 900;
	public static final int GROUP_NOTE = 1500;
	public static final int GROUP_PARAGRAPH = 200;
	public static final int GROUP_SECTION = 300;
	public static final int GROUP_SIMPLE_UNKNOWN_DATA = 1;
	public static final int GROUP_SPAN = 100;
	public static final int GROUP_STYLE_ID = 0;
	public static final int GROUP_STYLE = 1200;
	public static final int GROUP_TABLE = 1000;
	public static final int GROUP_TABLE_ROW = 1100;
	public static final int GROUP_UNKNOWN_DATA = 2;

	private static final long serialVersionUID = 1L;

	static {
		// Only keys 0 to 2 get names here, and key 0, which GROUP_E shares, is registered as
		// StyleId.
		ConstantNameRegistry.putName(GROUP_STYLE_ID, "StyleId");
		ConstantNameRegistry.putName(GROUP_SIMPLE_UNKNOWN_DATA, "SimpleUnknownData");
		ConstantNameRegistry.putName(GROUP_UNKNOWN_DATA, "UnknownDataProperties");
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyProperties();
	}

	/**
	 * The result is whatever the superclass clone yields, cast to this type. Any exception is
	 * printed and null is returned, so callers must check for null.
	 */
	public ElementProperties copyProperties() {
		try {
			return (ElementProperties) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 应用样式属性到容器中
	 */
	public abstract void applyTo(PropertiesMap container);

	public abstract boolean isEmpty();

}
