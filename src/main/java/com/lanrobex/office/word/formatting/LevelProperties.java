package com.lanrobex.office.word.formatting;

public class LevelProperties extends PropertiesMap {

	private static final long serialVersionUID = 1L;

	public static final int PROPERTY_905 = 905;
	private static final int BASE = 900;
	public static final int PROPERTY_903 = 903;
	public static final int PROPERTY_902 = 902;
	public static final int PROPERTY_907 = 907;
	public static final int PROPERTY_908 = 908;
	public static final int PROPERTY_900 = 900;
	public static final int PROPERTY_901 = 901;
	public static final int PROPERTY_906 = 906;
	public static final int PROPERTY_909 = 909;
	public static final int PROPERTY_910 = 910;
	public static final int PROPERTY_904 = 904;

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
		DEFAULTS.putProperty(PROPERTY_900, IntProperty.fromValue(1));
		DEFAULTS.putProperty(PROPERTY_902, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROPERTY_903, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROPERTY_905, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PROPERTY_906, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROPERTY_908, IntProperty.fromValue(0));
	}
}
