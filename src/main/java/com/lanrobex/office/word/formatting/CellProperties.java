/*
 * Defines the cell property keys, each 500 plus an offset, and a shared DEFAULT map. Loading the
 * class first registers the constant names with ConstantNameRegistry and then fills DEFAULT.
 */
package com.lanrobex.office.word.formatting;

/**
 * Property map whose keys are 500 plus an offset. DEFAULT sets values for most of those keys.
 */
public class CellProperties extends PropertiesMap {
	/**
	 * The offsets 1 to 21 are each used exactly once, so the keys run 501 to 521; 500 itself has
	 * no constant.
	 */
	private static final int DEFAULT_ID = 500;

	private static final long serialVersionUID = 1L;

	/**
	 * Declaration order does not follow key order. For example, BORDER_LEFT is 509 and
	 * BORDER_BOTTOM is 501.
	 */
	public static final int BORDER_LEFT = DEFAULT_ID + 9;
	public static final int BORDER_RIGHT = DEFAULT_ID + 5;
	public static final int BORDER_TOP = DEFAULT_ID + 2;
	public static final int BORDER_BOTTOM = DEFAULT_ID + 1;
	public static final int VALIGN = DEFAULT_ID + 12;
	public static final int MARGIN_LEFT = DEFAULT_ID + 13;
	public static final int MARGIN_RIGHT = DEFAULT_ID + 10;
	public static final int MARGIN_TOP = DEFAULT_ID + 6;
	public static final int MARGIN_BOTTOM = DEFAULT_ID + 11;
	public static final int WIDTH = DEFAULT_ID + 7;
	public static final int SPAN = DEFAULT_ID + 16;
	public static final int MERGE = DEFAULT_ID + 15;
	public static final int FIT_TEXT = DEFAULT_ID + 17;
	public static final int TEXT_DIR = DEFAULT_ID + 20;
	public static final int NO_WRAP = DEFAULT_ID + 21;
	public static final int HEIGHT = DEFAULT_ID + 8;
	public static final int FLAGS = DEFAULT_ID + 4;
	public static final int SHADING_DEFAULT = DEFAULT_ID + 18;
	public static final int ORIENT = DEFAULT_ID + 3;
	public static final int HIDDEN = DEFAULT_ID + 19;
	public static final int DEFAULT_SPAN = DEFAULT_ID + 14;

	/**
	 * Filled once in the static block with 18 of the 21 keys; every reader gets this same
	 * instance.
	 */
	public static final CellProperties DEFAULT;
	static {
		// 注册名字。
		try {
			// If the named class is absent, only the stack trace is printed and DEFAULT is still
			// built.
			Class<?> clazz = Class.forName("com.lanrobex.office.word.formatting.CellProperties");
			ConstantNameRegistry.registerClass(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		DEFAULT = new CellProperties();
		// No default is put for BORDER_BOTTOM (501), SHADING_DEFAULT (518) or HIDDEN (519).
		DEFAULT.putProperty(ORIENT, PreferredWidth.AUTO_WIDTH);
		DEFAULT.putProperty(BORDER_TOP, BooleanProperty.TRUE_VALUE);
		// DEFAULT_SPAN (514) and, below, FIT_TEXT (517) get IntProperty.fromValue(0); the other
		// defaults are shared constants such as PreferredWidth.TWIPS_ZERO and
		// BorderProperty.EMPTY.
		DEFAULT.putProperty(DEFAULT_SPAN, IntProperty.fromValue(0));
		DEFAULT.putProperty(FLAGS, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(BORDER_RIGHT, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(MARGIN_TOP, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(WIDTH, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(HEIGHT, BorderProperty.EMPTY);
		DEFAULT.putProperty(BORDER_LEFT, BorderProperty.EMPTY);
		DEFAULT.putProperty(MARGIN_RIGHT, BorderProperty.EMPTY);
		DEFAULT.putProperty(MARGIN_BOTTOM, BorderProperty.EMPTY);
		DEFAULT.putProperty(VALIGN, BorderProperty.EMPTY);
		DEFAULT.putProperty(MARGIN_LEFT, BorderProperty.EMPTY);
		DEFAULT.putProperty(TEXT_DIR, BorderProperty.EMPTY);
		DEFAULT.putProperty(NO_WRAP, BorderProperty.EMPTY);
		DEFAULT.putProperty(MERGE, ColorProperty.AUTO);
		DEFAULT.putProperty(SPAN, ColorProperty.AUTO);
		DEFAULT.putProperty(FIT_TEXT, IntProperty.fromValue(0));
	}

}
