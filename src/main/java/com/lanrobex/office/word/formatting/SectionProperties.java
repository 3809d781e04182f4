package com.lanrobex.office.word.formatting;

/**
 * Property map for ids 300 to 325. DEFAULT_PROPERTIES holds the fallback values built once in the
 * static block.
 */
public class SectionProperties extends PropertiesMap {
	private static final int SP = 300;
	public static final int PROP_ID_305 = 305;
	public static final int PROP_ID_312 = 312;
	public static final int PROP_ID_313 = 313;
	public static final int PROP_ID_317 = 317;
	public static final int PROP_ID_322 = 322;
	public static final int PROP_ID_319 = 319;
	public static final int PROP_ID_314 = 314;
	public static final int PROP_ID_316 = 316;
	public static final int PROP_ID_318 = 318;
	public static final int PROP_ID_323 = 323;
	public static final int PROP_ID_320 = 320;
	public static final int PROP_ID_324 = 324;
	public static final int PROP_ID_321 = 321;
	public static final int PROP_ID_315 = 315;
	public static final int PROP_ID_308 = 308;
	public static final int PROP_ID_306 = 306;
	public static final int PROP_ID_302 = 302;
	public static final int PROP_ID_301 = 301;
	public static final int PROP_ID_303 = 303;
	public static final int PROP_ID_307 = 307;
	public static final int PROP_ID_300 = 300;
	public static final int PROP_ID_309 = 309;
	public static final int PROP_ID_310 = 310;
	public static final int PROP_ID_311 = 311;
	public static final int PROP_ID_325 = 325;
	public static final int PROP_ID_304 = 304;
	private static final long serialVersionUID = 1L;
	public static final int[] HEADER_IDS = { PROP_ID_319, PROP_ID_320, PROP_ID_321 };
	public static final int[] FOOTER_IDS = { PROP_ID_322, PROP_ID_323, PROP_ID_324 };
	public static final SectionProperties DEFAULT_PROPERTIES;

	static {
		// Name registration runs before the defaults are built. A missing class is only printed,
		// and the defaults are still filled in.
		try {
			ConstantNameRegistry.registerClass(Class
					.forName("com.lanrobex.office.word.formatting.SectionProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Ids 300, 317 and 319 to 324 get no entry here, so these defaults hold nothing for them.
		DEFAULT_PROPERTIES = new SectionProperties();

		// Each put replaces any earlier value for the same id, so the last put for an id wins.
		DEFAULT_PROPERTIES.putProperty(PROP_ID_301, IntProperty.fromValue(0));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_303, IntProperty.fromValue(11906));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_302, IntProperty.fromValue(16838));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_304, IntProperty.fromValue(1417));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_305, IntProperty.fromValue(1417));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_306, IntProperty.fromValue(1417));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_307, IntProperty.fromValue(1417));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_308, IntProperty.fromValue(0));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_309, IntProperty.fromValue(708));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_310, IntProperty.fromValue(708));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_311, IntProperty.fromValue(1));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_312, IntProperty.fromValue(1));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_313, IntProperty.fromValue(708));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_314, BooleanProperty.FALSE_VALUE);
		// Both note ids share NoteDefinitionProperty's default instances rather than building new
		// ones.
		DEFAULT_PROPERTIES.putProperty(PROP_ID_315, NoteDefinitionProperty.FOOTNOTE_DEFAULTS);
		DEFAULT_PROPERTIES.putProperty(PROP_ID_316, NoteDefinitionProperty.ENDNOTE_DEFAULTS);
		DEFAULT_PROPERTIES.putProperty(PROP_ID_318, BooleanProperty.TRUE_VALUE);
		DEFAULT_PROPERTIES.putProperty(PROP_ID_325, BooleanProperty.FALSE_VALUE);
	}
}
