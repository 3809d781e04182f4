/*
 * Defines property keys from 1100 to 1109 and a shared DEFAULT map. Five of the keys are non-final
 * statics set in the static block, so they are not compile-time constants and other classes read
 * their values at run time instead of inlining them. The static block then registers names from
 * 1100 and fills DEFAULT.
 */
package com.lanrobex.office.word.formatting;

/**
 * Property map with keys from 1100. The keys TABLE_HEADER to HIDDEN are assigned in the static block rather than
 * declared as constants.
 */
public class ElementType2 extends PropertiesMap {
	private static final int DEFAULT_KEY = 1100;

	private static final long serialVersionUID = 1L;

	public static final int CNF_STYLE = DEFAULT_KEY + 1;
	public static final int HEIGHT = DEFAULT_KEY + 2;
	public static final int HEIGHT_RULE = DEFAULT_KEY + 3;

	/**
	 * CANT_SPLIT shares 1100 with DEFAULT_KEY, so the put of key 1100 below sets CANT_SPLIT.
	 */
	public static final int CANT_SPLIT = DEFAULT_KEY;

	// kind
	public static int TABLE_HEADER = 0;
	public static int DELETED = 0;
	public static int CELL_SPACING= 0;
	public static int JUSTIFICATION= 0;
	public static int HIDDEN= 0;
	
	/**
	 * Plain values 0 to 2, not offsets from 1100.
	 */
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	public static final ElementType2 DEFAULT;
	static {
		// These are set before DEFAULT is filled, because its puts use them as keys. For example,
		// TABLE_HEADER becomes 1104 and HIDDEN becomes 1109.
		TABLE_HEADER = DEFAULT_KEY + 4;
		DELETED = DEFAULT_KEY + 5;
		// Offset 6 is skipped: no key is 1106, and CELL_SPACING is 1107.
		CELL_SPACING = DEFAULT_KEY + 7;
		JUSTIFICATION = DEFAULT_KEY + 8;
		HIDDEN = DEFAULT_KEY + 9;

		// 注册名字。
		try {
			Class<?> clazz = Class.forName("com.lanrobex.office.word.formatting.ElementType2");
			// Passes DEFAULT_KEY (1100) as the starting key.
			ConstantNameRegistry.registerClassFrom(clazz, DEFAULT_KEY);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		DEFAULT = new ElementType2();
		// Key 1100 itself gets TRUE. No default is put for CNF_STYLE (1101).
		DEFAULT.putProperty(DEFAULT_KEY, BooleanProperty.TRUE_VALUE);
		DEFAULT.putProperty(HEIGHT, IntProperty.ZERO);
		DEFAULT.putProperty(HEIGHT_RULE, IntProperty.fromValue(0));

		DEFAULT.putProperty(TABLE_HEADER, BooleanProperty.FALSE_VALUE);
		DEFAULT.putProperty(DELETED, BooleanProperty.FALSE_VALUE);
		DEFAULT.putProperty(CELL_SPACING, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(JUSTIFICATION, IntProperty.fromValue(0));
		DEFAULT.putProperty(HIDDEN, BooleanProperty.FALSE_VALUE);
	}

}
