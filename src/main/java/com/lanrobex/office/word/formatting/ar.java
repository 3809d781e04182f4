package com.lanrobex.office.word.formatting;

/**
 * Property map with keys from 1100. The *Kind keys are assigned in the static block rather than
 * declared as constants.
 */
public class ar extends PropertiesMap {
	private static final int DEFAULT_KEY = 1100;

	private static final long serialVersionUID = 1L;

	public static final int TYPE_NUMBER = DEFAULT_KEY + 1;
	public static final int TYPE_OUTLINE = DEFAULT_KEY + 2;
	public static final int TYPE_TOP = DEFAULT_KEY + 3;

	public static final int FORMAT_DEFAULT = DEFAULT_KEY;

	// kind
	public static int backgroundKind = 0;
	public static int foregroundKind = 0;
	public static int colorKind= 0;
	public static int textureKind= 0;
	public static int patternKind= 0;
	
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	public static final ar DEFAULT;
	static {
		// These are set before DEFAULT is filled, because its puts use them as keys. For example,
		// backgroundKind becomes 1104 and patternKind becomes 1109.
		backgroundKind = DEFAULT_KEY + 4;
		foregroundKind = DEFAULT_KEY + 5;
		colorKind = DEFAULT_KEY + 7;
		textureKind = DEFAULT_KEY + 8;
		patternKind = DEFAULT_KEY + 9;

		// 注册名字。
		try {
			Class<?> clazz = Class.forName("com.lanrobex.office.word.b.c.ar");
			// Passes DEFAULT_KEY (1100) as the starting key.
			ConstantNameRegistry.registerClassFrom(clazz, DEFAULT_KEY);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		DEFAULT = new ar();
		// Key 1100 itself gets TRUE. No default is put for TYPE_NUMBER (1101).
		DEFAULT.putProperty(DEFAULT_KEY, BooleanProperty.TRUE_VALUE);
		DEFAULT.putProperty(TYPE_OUTLINE, IntProperty.ZERO);
		DEFAULT.putProperty(TYPE_TOP, IntProperty.fromValue(0));

		DEFAULT.putProperty(backgroundKind, BooleanProperty.FALSE_VALUE);
		DEFAULT.putProperty(foregroundKind, BooleanProperty.FALSE_VALUE);
		DEFAULT.putProperty(colorKind, PreferredWidth.TWIPS_ZERO);
		DEFAULT.putProperty(textureKind, IntProperty.fromValue(0));
		DEFAULT.putProperty(patternKind, BooleanProperty.FALSE_VALUE);
	}

}
