/*
 * Declares the paragraph property ids 200 to 221, the tab-stop measures that
 * ParagraphPropertyResolver uses, and DEFAULTS, the hard-coded last layer of its property lookup.
 * Three static blocks run in textual order: the tab measures first, then name registration, then
 * the filling of DEFAULTS.
 */
package com.lanrobex.office.word.formatting;

public class ParagraphProperties extends PropertiesMap {

	private static final long serialVersionUID = 1L;

	/**
	 * BASE and LEFT_INDENT are both 200, so the zero that DEFAULTS stores under BASE is the
	 * left-indent default.
	 */
	private static final int BASE = 200;
	public static final int BORDER_TOP = 214;
	public static final int RIGHT_INDENT = 201;
	public static final int FIRST_LINE_INDENT = 202;
	public static final int SPACE_BEFORE = 203;
	public static final int SPACE_AFTER = 204;
	public static final int JUSTIFICATION = 208;
	public static final int LIST_ID = 209;
	public static final int LIST_LEVEL = 210;
	public static final int LINE_RULE = 205;
	public static final int LINE_SPACING = 206;
	public static final int PROPERTY_207 = 207;

	public static final int BORDER_BAR = 219;

	public static final int PROPERTY_211 = 211;
	public static final int PROPERTY_212 = 212;
	public static final int SHADING_PATTERN = 213;
	public static final int BORDER_BOTTOM = 215;
	public static final int BORDER_BETWEEN = 218;
	public static final int BORDER_LEFT = 216;
	public static final int BORDER_RIGHT = 217;
	public static final int TABS = 221;
	public static final int BIDI = 220;
	public static final int LEFT_INDENT = 200;
	public static final ParagraphProperties DEFAULTS;
	/**
	 * These initializers run first, and the static block below then sets 720, 720 and 360. The
	 * half value is 720 / 2.
	 */
	public static int DEFAULT_TAB_STOP = 0;
	/**
	 * getNextTabStop uses this as the interval after the last stop. With no tab stops, an interval
	 * of 720 tenths steps through 720, 1440 and so on before conversion to pixels.
	 */
	public static int NEXT_TAB_STOP_UNIT = 0;
	/**
	 * computeTabStop uses this as the floor for a computed tab width, after converting it with
	 * tenthsToPixels.
	 */
	public static int MIN_TAB_WIDTH = 0;

	static {
		// These fields are not final, so other code can still reassign them after this block.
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
		// DEFAULTS is final and assigned only here, so every lookup falls back to this one shared
		// instance.
		DEFAULTS = new ParagraphProperties();
		// BASE is key 200.
		DEFAULTS.putProperty(BASE, IntProperty.ZERO);
		DEFAULTS.putProperty(RIGHT_INDENT, IntProperty.ZERO);
		DEFAULTS.putProperty(FIRST_LINE_INDENT, IntProperty.ZERO);
		DEFAULTS.putProperty(JUSTIFICATION, IntProperty.fromValue(0));
		DEFAULTS.putProperty(SPACE_BEFORE, IntProperty.ZERO);
		DEFAULTS.putProperty(SPACE_AFTER, IntProperty.ZERO);
		DEFAULTS.putProperty(LINE_RULE, IntProperty.fromValue(0));
		// Key 206 defaults to 240, and the other int keys default to 0.
		DEFAULTS.putProperty(LINE_SPACING, IntProperty.fromValue(240));
		// Key 207 is the key isInTable reads, so a paragraph counts as outside any table unless a
		// layer above sets it.
		DEFAULTS.putProperty(PROPERTY_207, BooleanProperty.FALSE_VALUE);
		// Keys 211 and 212 default to auto colours, and 214 through 219 default to empty borders.
		DEFAULTS.putProperty(PROPERTY_211, ColorProperty.AUTO);
		DEFAULTS.putProperty(PROPERTY_212, ColorProperty.AUTO);
		DEFAULTS.putProperty(SHADING_PATTERN, IntProperty.fromValue(0));
		DEFAULTS.putProperty(BORDER_TOP, BorderProperty.EMPTY);
		DEFAULTS.putProperty(BORDER_BOTTOM, BorderProperty.EMPTY);
		DEFAULTS.putProperty(BORDER_LEFT, BorderProperty.EMPTY);
		DEFAULTS.putProperty(BORDER_RIGHT, BorderProperty.EMPTY);
		DEFAULTS.putProperty(BORDER_BETWEEN, BorderProperty.EMPTY);
		DEFAULTS.putProperty(BORDER_BAR, BorderProperty.EMPTY);
		// Keys 209, 210 and 221 get no entry here.
		DEFAULTS.putProperty(BIDI, BooleanProperty.FALSE_VALUE);
	}
}
