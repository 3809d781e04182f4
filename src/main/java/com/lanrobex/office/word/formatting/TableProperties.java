/*
 * Declares table property ids as offsets from DEFAULT_KEY and fills the shared DEFAULT map at
 * class load, after registering the class by name. Each id from 1000 to 1017 gets exactly one
 * default: PreferredWidth for 1000 to 1006, BorderProperty.EMPTY for 1007 to 1012, IntProperty 0
 * for 1013 and 1016, ColorProperty.AUTO for 1014 and 1015, and BooleanProperty false for 1017.
 * Code that reads a key and casts it must expect that kind.
 */
package com.lanrobex.office.word.formatting;

/**
 * Property map whose keys are 1000 plus an offset. DEFAULT holds a starting value for every key
 * from 1000 to 1017.
 */
public class TableProperties extends PropertiesMap {
	/**
	 * Base of the key range; 1000 to 1017 lies clear of the 100 to 139 run ids in SpanProperties.
	 */
	private static final int DEFAULT_KEY = 1000;

	private static final long serialVersionUID = 1L;

	/**
	 * Declaration order does not follow key order. For example, TYPE_ALIGN is 1005 and TYPE_COLOR
	 * is 1001.
	 */
	public static final int TYPE_ALIGN = DEFAULT_KEY + 5;
	public static final int TYPE_BREAK = DEFAULT_KEY + 6;
	/**
	 * Despite its name, 1001 defaults to a PreferredWidth like its neighbours 1000 to 1006, so
	 * readers of it get a width value.
	 */
	public static final int TYPE_COLOR = DEFAULT_KEY + 1;
	public static final int TYPE_DEFAULT_KEY = DEFAULT_KEY;
	public static final int TYPE_FLAG_A = DEFAULT_KEY + 15;
	public static final int TYPE_FLAG_B = DEFAULT_KEY + 14;
	public static final int TYPE_FLAG_C = DEFAULT_KEY + 16;
	public static final int TYPE_FONT = DEFAULT_KEY + 4;
	public static final int TYPE_INDENT = DEFAULT_KEY + 12;
	public static final int TYPE_KEEP = DEFAULT_KEY + 10;
	public static final int TYPE_LINE = DEFAULT_KEY + 7;
	public static final int TYPE_MARGIN = DEFAULT_KEY + 3;
	public static final int TYPE_PAGE = DEFAULT_KEY + 17;
	public static final int TYPE_SHADING = DEFAULT_KEY + 8;
	public static final int TYPE_SIZE = DEFAULT_KEY + 2;
	public static final int TYPE_SPACING = DEFAULT_KEY + 9;
	public static final int TYPE_TAB = DEFAULT_KEY + 11;
	public static final int TYPE_TEXT = DEFAULT_KEY + 13;

	public static final TableProperties DEFAULT;
	static {
		// 注册名字。
		try {
			// If the named class is absent, only the stack trace is printed and initialization
			// continues.
			Class<?> clazz = Class.forName("com.lanrobex.office.word.formatting.TableProperties");
			ConstantNameRegistry.registerClass(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// DEFAULT is built after registration, so it exists even when the class lookup failed.
		DEFAULT = new TableProperties();
		// Only key 1000 starts as AUTO_WIDTH; keys 1001 to 1006 below start at TWIPS_ZERO.
		DEFAULT.putProperty(TYPE_DEFAULT_KEY, PreferredWidth.AUTO_WIDTH);
		DEFAULT.putProperty(TYPE_TEXT, IntProperty.fromValue(0));
		DEFAULT.putProperty(TYPE_SIZE, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(TYPE_COLOR, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(TYPE_MARGIN, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(TYPE_FONT, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(TYPE_ALIGN, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(TYPE_BREAK, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(TYPE_LINE, BorderProperty.EMPTY);
		DEFAULT.putProperty(TYPE_SHADING, BorderProperty.EMPTY);
		DEFAULT.putProperty(TYPE_SPACING, BorderProperty.EMPTY);
		DEFAULT.putProperty(TYPE_KEEP, BorderProperty.EMPTY);
		DEFAULT.putProperty(TYPE_TAB, BorderProperty.EMPTY);
		DEFAULT.putProperty(TYPE_INDENT, BorderProperty.EMPTY);
		// 1014 is put before 1015, the reverse of the A/B name order; both start as
		// ColorProperty.AUTO.
		DEFAULT.putProperty(TYPE_FLAG_B, ColorProperty.AUTO);
		DEFAULT.putProperty(TYPE_FLAG_A, ColorProperty.AUTO);
		DEFAULT.putProperty(TYPE_FLAG_C, IntProperty.fromValue(0));
		DEFAULT.putProperty(TYPE_PAGE, BooleanProperty.FALSE_VALUE);

	}

}
