/*
 * Declares the ids 900 to 910 of list-level properties and builds DEFAULTS, a shared
 * LevelProperties holding fallback values for six of them. The first static block registers
 * constant names and the second fills DEFAULTS, a final field assigned exactly once.
 */
package com.lanrobex.office.word.formatting;

public class LevelProperties extends PropertiesMap {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids are declared out of numeric order. START at 900 is the lowest and RUN_PROPERTIES at 910
	 * the highest.
	 */
	public static final int LEGAL = 905;
	private static final int BASE = 900;
	public static final int RESTART = 903;
	public static final int NUMBER_FORMAT = 902;
	public static final int LEVEL_TEXT = 907;
	public static final int JUSTIFICATION = 908;
	public static final int START = 900;
	public static final int START_OVERRIDE = 901;
	public static final int SUFFIX = 906;
	public static final int PARAGRAPH_PROPERTIES = 909;
	public static final int RUN_PROPERTIES = 910;
	public static final int PARAGRAPH_STYLE = 904;

	/**
	 * Built after registration because static blocks run in textual order.
	 */
	public static final LevelProperties DEFAULTS;

	static {
		try {
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.LevelProperties"));
		} catch (ClassNotFoundException e) {
			// A failed lookup only prints the trace, and DEFAULTS is still built.
			e.printStackTrace();
		}
	}

	static {
		DEFAULTS = new LevelProperties();
		// Key 900 defaults to 1 and the rest to zero or false. Keys 901, 904, 907, 909 and 910 get
		// no default here.
		DEFAULTS.putProperty(START, IntProperty.fromValue(1));
		DEFAULTS.putProperty(NUMBER_FORMAT, IntProperty.fromValue(0));
		DEFAULTS.putProperty(RESTART, IntProperty.fromValue(0));
		// LEGAL, key 905, is the only boolean default, and it reuses the shared FALSE_VALUE.
		DEFAULTS.putProperty(LEGAL, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(SUFFIX, IntProperty.fromValue(0));
		DEFAULTS.putProperty(JUSTIFICATION, IntProperty.fromValue(0));
	}
}
