/*
 * Declares the run property ids as int constants and, at class load, registers the class and then
 * fills the shared DEFAULTS map with one putProperty per defaulted id. The constants are not
 * declared in id order, so a new id must be checked against the whole list before a number is
 * reused. DEFAULTS is a single public instance, so a property put into it after loading is seen by
 * every reader of the defaults.
 */
package com.lanrobex.office.word.formatting;

/**
 * Run property map for ids 100 to 139. ListInfo casts resolved values by id: 104 and 105 as
 * BooleanProperty, 107 as IntProperty, 108 and 109 as ColorProperty. A default placed here must
 * keep that type, or those casts throw.
 */
public class SpanProperties extends PropertiesMap {
	/**
	 * Same value as ASCII_FONT, the lowest id of the range.
	 */
	private static final int SP = 100;
	public static final int VANISH = 116;
	public static final int SHADING_COLOR = 110;
	public static final int SHADING_PATTERN = 111;
	public static final int RTL = 123;
	public static final int CAPS = 128;
	public static final int SHADING_FILL = 109;
	public static final int VERT_ALIGN = 112;
	public static final int BOLD = 105;
	public static final int BORDER = 120;
	public static final int PROP_ID_101 = 101;
	public static final int WIDTH_SCALE = 129;
	public static final int SPACING = 117;
	public static final int COLOR = 108;
	public static final int DELETED = 131;
	public static final int PROP_ID_102 = 102;
	public static final int ENDNOTE_REFERENCE = 124;
	public static final int ASCII_FONT = 100;
	public static final int FOOTNOTE_REFERENCE = 125;
	public static final int PROP_ID_103 = 103;
	public static final int HIGHLIGHT = 119;
	public static final int IMAGE_ID = 121;
	public static final int IMAGE_SIZE = 122;
	public static final int ITALIC = 104;
	public static final int FONT_SIZE = 107;
	public static final int SMALL_CAPS = 127;
	public static final int SPECIAL_SYMBOL = 126;
	public static final int STRIKE = 114;
	public static final int TEXT_EFFECT = 115;
	public static final int POSITION = 130;
	public static final int UNDERLINE = 106;
	public static final int UNDERLINE_COLOR = 113;
	public static final int PROP_ID_132 = 132;
	public static final int PROP_ID_133 = 133;
	public static final int PROP_ID_134 = 134;
	public static final int PROP_ID_135 = 135;
	public static final int PROP_ID_136 = 136;
	public static final int PROP_ID_137 = 137;
	public static final int PROP_ID_138 = 138;
	public static final int PROP_ID_139 = 139;
	private static final long serialVersionUID = 1L;
	/**
	 * Declared final with no initializer, so the static block must assign it on every path; that
	 * is why the assignment follows the try/catch instead of sitting inside it.
	 */
	public static final SpanProperties DEFAULTS;

	static {
		// Class.forName names this same class; called from its own static initializer in the
		// loading thread, it returns the class without starting initialization again.
		try {
			// Registration comes before the defaults. A missing class is only printed.
			ConstantNameRegistry.registerClass(Class
					.forName("com.lanrobex.office.word.formatting.SpanProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Ids 101 to 103, 113, 118, 121, 122, 124, 125 and 132 to 139 get no default here.
		// ListInfo null-checks 113 and reads 121, 122, 124 and 125 from span properties only.
		DEFAULTS = new SpanProperties();
		DEFAULTS.putProperty(ASCII_FONT, IntProperty.fromValue(0));
		DEFAULTS.putProperty(ITALIC, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(BOLD, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(UNDERLINE, IntProperty.fromValue(0));
		DEFAULTS.putProperty(FONT_SIZE, IntProperty.fromValue(24));
		// The alpha channel is in the top byte: 0xff000000 is opaque black and 0xffffffff is
		// opaque white.
		DEFAULTS.putProperty(COLOR, new ColorProperty(0xff000000));
		DEFAULTS.putProperty(SHADING_FILL, new ColorProperty(0xffffffff));
		DEFAULTS.putProperty(SHADING_COLOR, new ColorProperty(0xff000000));
		DEFAULTS.putProperty(SHADING_PATTERN, IntProperty.fromValue(0));
		DEFAULTS.putProperty(VERT_ALIGN, IntProperty.fromValue(0));
		DEFAULTS.putProperty(STRIKE, IntProperty.fromValue(0));
		DEFAULTS.putProperty(TEXT_EFFECT, IntProperty.fromValue(0));
		DEFAULTS.putProperty(VANISH, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(SPACING, IntProperty.fromValue(0));
		// HIGHLIGHT takes the ColorValue.NONE constant rather than a new ColorProperty like 108 to
		// 110.
		DEFAULTS.putProperty(HIGHLIGHT, ColorValue.NONE);
		DEFAULTS.putProperty(BORDER, BorderProperty.EMPTY);
		DEFAULTS.putProperty(RTL, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(SPECIAL_SYMBOL, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(SMALL_CAPS, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(CAPS, BooleanProperty.FALSE_VALUE);
		// WIDTH_SCALE starts at 100; with FONT_SIZE at 24, these are the only integer defaults
		// that are not 0.
		DEFAULTS.putProperty(WIDTH_SCALE, IntProperty.fromValue(100));
		DEFAULTS.putProperty(POSITION, IntProperty.fromValue(0));
		// Every put targets a distinct id, so the order of the puts carries no meaning.
		DEFAULTS.putProperty(DELETED, BooleanProperty.FALSE_VALUE);
	}
}
