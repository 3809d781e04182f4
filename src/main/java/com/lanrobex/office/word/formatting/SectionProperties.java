/*
 * Declares section property ids and builds DEFAULT_PROPERTIES, a shared map of fallback page,
 * margin, column and note settings. HEADER_IDS and FOOTER_IDS group the header and footer ids in
 * default, even and first order, so callers can loop over them. All setup happens in one static
 * block, which registers names before it fills the defaults.
 */
package com.lanrobex.office.word.formatting;

/**
 * Property map for ids 300 to 325. DEFAULT_PROPERTIES holds the fallback values built once in the
 * static block.
 */
public class SectionProperties extends PropertiesMap {
	private static final int SP = 300;
	public static final int BOTTOM_MARGIN = 305;
	public static final int COLUMN_COUNT = 312;
	public static final int COLUMN_SPACE = 313;
	public static final int COLUMNS = 317;
	public static final int FOOTER_DEFAULT = 322;
	public static final int HEADER_DEFAULT = 319;
	public static final int PROP_ID_314 = 314;
	public static final int ENDNOTE_PROPERTIES = 316;
	public static final int PROP_ID_318 = 318;
	public static final int FOOTER_EVEN = 323;
	public static final int HEADER_EVEN = 320;
	public static final int FOOTER_FIRST = 324;
	public static final int HEADER_FIRST = 321;
	public static final int FOOTNOTE_PROPERTIES = 315;
	public static final int GUTTER = 308;
	public static final int LEFT_MARGIN = 306;
	public static final int PAGE_HEIGHT = 302;
	public static final int ORIENTATION = 301;
	public static final int PAGE_WIDTH = 303;
	public static final int RIGHT_MARGIN = 307;
	public static final int SECTION_TYPE = 300;
	public static final int FOOTER_MARGIN = 309;
	public static final int HEADER_MARGIN = 310;
	public static final int PAGE_NUMBER_START = 311;
	public static final int TITLE_PAGE = 325;
	public static final int TOP_MARGIN = 304;
	private static final long serialVersionUID = 1L;
	/**
	 * Index 0 holds the default id, 1 the even id and 2 the first-page id: 319, 320 and 321 for
	 * headers.
	 */
	public static final int[] HEADER_IDS = { HEADER_DEFAULT, HEADER_EVEN, HEADER_FIRST };
	/**
	 * These follow the same order as HEADER_IDS, so FOOTER_IDS[i] pairs with HEADER_IDS[i]: 322,
	 * 323 and 324.
	 */
	public static final int[] FOOTER_IDS = { FOOTER_DEFAULT, FOOTER_EVEN, FOOTER_FIRST };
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
		DEFAULT_PROPERTIES.putProperty(ORIENTATION, IntProperty.fromValue(0));
		// Height 16838 exceeds width 11906, so the default page is taller than it is wide.
		DEFAULT_PROPERTIES.putProperty(PAGE_WIDTH, IntProperty.fromValue(11906));
		DEFAULT_PROPERTIES.putProperty(PAGE_HEIGHT, IntProperty.fromValue(16838));
		// All four margins share 1417. The header and footer margins share 708, the same value as
		// COLUMN_SPACE.
		DEFAULT_PROPERTIES.putProperty(TOP_MARGIN, IntProperty.fromValue(1417));
		DEFAULT_PROPERTIES.putProperty(BOTTOM_MARGIN, IntProperty.fromValue(1417));
		DEFAULT_PROPERTIES.putProperty(LEFT_MARGIN, IntProperty.fromValue(1417));
		DEFAULT_PROPERTIES.putProperty(RIGHT_MARGIN, IntProperty.fromValue(1417));
		DEFAULT_PROPERTIES.putProperty(GUTTER, IntProperty.fromValue(0));
		DEFAULT_PROPERTIES.putProperty(FOOTER_MARGIN, IntProperty.fromValue(708));
		DEFAULT_PROPERTIES.putProperty(HEADER_MARGIN, IntProperty.fromValue(708));
		// By default, page numbering starts at 1 and there is one column.
		DEFAULT_PROPERTIES.putProperty(PAGE_NUMBER_START, IntProperty.fromValue(1));
		DEFAULT_PROPERTIES.putProperty(COLUMN_COUNT, IntProperty.fromValue(1));
		DEFAULT_PROPERTIES.putProperty(COLUMN_SPACE, IntProperty.fromValue(708));
		DEFAULT_PROPERTIES.putProperty(PROP_ID_314, BooleanProperty.FALSE_VALUE);
		// Both note ids share NoteDefinitionProperty's default instances rather than building new
		// ones.
		DEFAULT_PROPERTIES.putProperty(FOOTNOTE_PROPERTIES, NoteDefinitionProperty.FOOTNOTE_DEFAULTS);
		DEFAULT_PROPERTIES.putProperty(ENDNOTE_PROPERTIES, NoteDefinitionProperty.ENDNOTE_DEFAULTS);
		// PROP_ID_318 is the only id here that defaults to true. 314 and TITLE_PAGE default to
		// false.
		DEFAULT_PROPERTIES.putProperty(PROP_ID_318, BooleanProperty.TRUE_VALUE);
		DEFAULT_PROPERTIES.putProperty(TITLE_PAGE, BooleanProperty.FALSE_VALUE);
	}
}
