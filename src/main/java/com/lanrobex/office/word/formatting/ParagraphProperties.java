package com.lanrobex.office.word.formatting;

public class ParagraphProperties extends PropertiesMap {

	private static final long serialVersionUID = 1L;

	private static final int BASE = 200;
	public static final int PROPERTY_214 = 214;
	public static final int PROPERTY_201 = 201;
	public static final int PROPERTY_202 = 202;
	public static final int PROPERTY_203 = 203;
	public static final int PROPERTY_204 = 204;
	public static final int PROPERTY_208 = 208;
	public static final int PROPERTY_209 = 209;
	public static final int PROPERTY_210 = 210;
	public static final int PROPERTY_205 = 205;
	public static final int PROPERTY_206 = 206;
	public static final int PROPERTY_207 = 207;

	public static final int PROPERTY_219 = 219;

	public static final int PROPERTY_211 = 211;
	public static final int PROPERTY_212 = 212;
	public static final int PROPERTY_213 = 213;
	public static final int PROPERTY_215 = 215;
	public static final int PROPERTY_218 = 218;
	public static final int PROPERTY_216 = 216;
	public static final int PROPERTY_217 = 217;
	public static final int PROPERTY_221 = 221;
	public static final int PROPERTY_220 = 220;
	public static final int PROPERTY_200 = 200;
	public static final ParagraphProperties DEFAULTS;
	/**
	 * These initializers run first, and the static block below then sets 720, 720 and 360. The
	 * half value is 720 / 2.
	 */
	public static int DEFAULT_TAB_STOP = 0;
	public static int NEXT_TAB_STOP_UNIT = 0;
	public static int MIN_TAB_WIDTH = 0;

	static {
		NEXT_TAB_STOP_UNIT = 720;
		DEFAULT_TAB_STOP = 720;
		MIN_TAB_WIDTH = 360;
	}
	static {
		try {
			// A failed lookup only prints the trace, and DEFAULTS is still built in the next
			// block.
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.ParagraphProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	static {
		DEFAULTS = new ParagraphProperties();
		// BASE is key 200.
		DEFAULTS.putProperty(BASE, IntProperty.ZERO);
		DEFAULTS.putProperty(PROPERTY_201, IntProperty.ZERO);
		DEFAULTS.putProperty(PROPERTY_202, IntProperty.ZERO);
		DEFAULTS.putProperty(PROPERTY_208, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROPERTY_203, IntProperty.ZERO);
		DEFAULTS.putProperty(PROPERTY_204, IntProperty.ZERO);
		DEFAULTS.putProperty(PROPERTY_205, IntProperty.fromValue(0));
		// Key 206 defaults to 240, and the other int keys default to 0.
		DEFAULTS.putProperty(PROPERTY_206, IntProperty.fromValue(240));
		DEFAULTS.putProperty(PROPERTY_207, BooleanProperty.FALSE_VALUE);
		// Keys 211 and 212 default to auto colours, and 214 through 219 default to empty borders.
		DEFAULTS.putProperty(PROPERTY_211, ColorProperty.AUTO);
		DEFAULTS.putProperty(PROPERTY_212, ColorProperty.AUTO);
		DEFAULTS.putProperty(PROPERTY_213, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROPERTY_214, BorderProperty.EMPTY);
		DEFAULTS.putProperty(PROPERTY_215, BorderProperty.EMPTY);
		DEFAULTS.putProperty(PROPERTY_216, BorderProperty.EMPTY);
		DEFAULTS.putProperty(PROPERTY_217, BorderProperty.EMPTY);
		DEFAULTS.putProperty(PROPERTY_218, BorderProperty.EMPTY);
		DEFAULTS.putProperty(PROPERTY_219, BorderProperty.EMPTY);
		// Keys 209, 210 and 221 get no entry here.
		DEFAULTS.putProperty(PROPERTY_220, BooleanProperty.FALSE_VALUE);
	}
}
