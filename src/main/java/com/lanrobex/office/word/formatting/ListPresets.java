/*
 * Builds ListProperties for a preset id. Each result carries a list kind under LIST_KIND_KEY and
 * nine NumberingLevel entries for levels 0 to 8, each wrapping LevelProperties made by
 * levelProperties. presetOf picks a builder: bulletList for the three bullet presets, decimalList
 * for the numbered presets, and two fixed builders for the outline presets. Any unknown id falls
 * back to the parenthesised outline. The bullet and decimal builders set kind 0 and vary only
 * level 0 through their arguments, while the outline builders set kind 1. Every call builds a new
 * ListProperties.
 */
package com.lanrobex.office.word.formatting;

import com.lanrobex.office.util.UnitConverter;

/**
 * Presets for lists.
 */
public class ListPresets {
	/**
	 * Preset for a numbered list, like 1. 2. 3. etc.
	 */
	public static final int DECIMAL = 0;

	/**
	 * Preset for a bulleted list with a bullet character
	 */
	public static final int BULLET = 1;
	
	/**
	 * A preset for a numbered list, with a parentheses instead of a dot, like 1) 2) 3).
	 */
	public static final int DECIMAL_PAREN = 6;

	/**
	 * presetOf builds decimalList(4, 0, 0, "%1."), which is DECIMAL except for the value 4 under
	 * level 0's key 902.
	 */
	public static final int DECIMAL_INDENTED = 3;

	/**
	 * Built like DECIMAL_PAREN but with 4 under level 0's key 902.
	 */
	public static final int DECIMAL_PAREN_INDENTED = 7;

	/**
	 * Built as decimalList(2, 2, 0, "%1."); its nonzero s adds 18 points to every level's indent.
	 */
	public static final int NUMBERED_ALT = 5;

	/**
	 * Preset for an outlined numbered list, like 1., 1.1., 1.1.1. etc.
	 */
	public static final int OUTLINE_NUMBERED = 9;

	/**
	 * Preset for an outline list with parentheses, like 1) and (4).
	 */
	public static final int OUTLINE_DOT = 8;

	/**
	 * Preset for list with a squares as bullets.
	 */
	public static final int SQUARE_BULLET = 11;
	
	/**
	 * Built as decimalList(3, 0, 0, "%1."), differing from DECIMAL only in level 0's key 902.
	 */
	public static final int DECIMAL_ALT = 2;
	
	/**
	 * Built as decimalList(1, 2, 0, "%1."), which, like NUMBERED_ALT, shifts every level by 18
	 * points.
	 */
	public static final int DECIMAL_ALT2 = 4;
	
	/**
	 * Preset for a bulleted list with a white bullet character.
	 */
	public static final int CIRCLE_BULLET = 10;

	/**
	 * Any id not matched by a case, including negative ids and ids above 11, gets the same map as
	 * OUTLINE_DOT.
	 */
	public static ListProperties presetOf(int presetId) {
		switch (presetId) {
		case BULLET:
			return bulletList(23, 0, 0, "\u2022");
		case CIRCLE_BULLET:
			return bulletList(23, 0, 0, "\u25e6");
		case SQUARE_BULLET:
			return bulletList(23, 0, 0, "\u25aa");
		case DECIMAL_PAREN:
			return decimalList(0, 0, 0, "%1)");
		case DECIMAL_PAREN_INDENTED:
			return decimalList(4, 0, 0, "%1)");
		case DECIMAL:
			return decimalList(0, 0, 0, "%1.");
		case DECIMAL_ALT:
			return decimalList(3, 0, 0, "%1.");
		case DECIMAL_ALT2:
			return decimalList(1, 2, 0, "%1.");
		case NUMBERED_ALT:
			return decimalList(2, 2, 0, "%1.");
		case DECIMAL_INDENTED:
			return decimalList(4, 0, 0, "%1.");
		case OUTLINE_NUMBERED:
			return outlineNumberedPreset();
		case OUTLINE_DOT:
			return parenOutlinePreset();
		default:
			return parenOutlinePreset();
		} 
	}

	/**
	 * The text for level N repeats the numbers of all levels up to N. For example, level 2 gets
	 * %1.%2.%3., which the OUTLINE_NUMBERED javadoc shows as 1.1.1. Every level passes 0 for ftc,
	 * s, g and the extra indent.
	 */
	private static ListProperties outlineNumberedPreset() {
		final ListProperties listProps = new ListProperties();

		listProps.putProperty(ListProperties.LIST_KIND_KEY,
				IntProperty.fromValue(1));
		listProps.putProperty(ListProperties.LEVEL_0_KEY, 
				new NumberingLevel(levelProperties(0, 0, 0, 0, 0, "%1.")));
		listProps.putProperty(ListProperties.LEVEL_1_KEY, 
				new NumberingLevel(levelProperties(1, 0, 0, 0, 0, "%1.%2.")));
		listProps.putProperty(ListProperties.LEVEL_2_KEY, 
				new NumberingLevel(levelProperties(2, 0, 0, 0, 0, "%1.%2.%3.")));
		listProps.putProperty(ListProperties.LEVEL_3_KEY, 
				new NumberingLevel(levelProperties(3, 0, 0, 0, 0, "%1.%2.%3.%4.")));
		listProps.putProperty(ListProperties.LEVEL_4_KEY, 
				new NumberingLevel(levelProperties(4, 0, 0, 0, 0, "%1.%2.%3.%4.%5.")));
		listProps.putProperty(ListProperties.LEVEL_5_KEY, 
				new NumberingLevel(levelProperties(5, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.")));
		listProps.putProperty(ListProperties.LEVEL_6_KEY, 
				new NumberingLevel(levelProperties(6, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.")));
		listProps.putProperty(ListProperties.LEVEL_7_KEY, 
				new NumberingLevel(levelProperties(7, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.%8.")));
		listProps.putProperty(ListProperties.LEVEL_8_KEY, 
				new NumberingLevel(levelProperties(8, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.%8.%9.")));
		return listProps;
	}

	/**
	 * Three groups of three levels, whose texts are %N), then (%N), then %N. Within each group the
	 * (ftc, s, g) values repeat as (0,0,0), (4,0,0), (2,2,0), the same cycle decimalList uses for
	 * levels 1 to 8.
	 */
	private static ListProperties parenOutlinePreset() {
		final ListProperties listProps = new ListProperties();
		listProps.putProperty(ListProperties.LIST_KIND_KEY,
				IntProperty.fromValue(1));
		
		listProps.putProperty(ListProperties.LEVEL_0_KEY, 
				new NumberingLevel(levelProperties(0, 0, 0, 0, 0, "%1)")));
		listProps.putProperty(ListProperties.LEVEL_1_KEY, 
				new NumberingLevel(levelProperties(1, 4, 0, 0, 0, "%2)")));
		listProps.putProperty(ListProperties.LEVEL_2_KEY, 
				new NumberingLevel(levelProperties(2, 2, 2, 0, 0, "%3)")));

		listProps.putProperty(ListProperties.LEVEL_3_KEY, 
				new NumberingLevel(levelProperties(3, 0, 0, 0, 0, "(%4)")));
		listProps.putProperty(ListProperties.LEVEL_4_KEY, 
				new NumberingLevel(levelProperties(4, 4, 0, 0, 0, "(%5)")));
		listProps.putProperty(ListProperties.LEVEL_5_KEY, 
				new NumberingLevel(levelProperties(5, 2, 2, 0, 0, "(%6)")));

		listProps.putProperty(ListProperties.LEVEL_6_KEY, 
				new NumberingLevel(levelProperties(6, 0, 0, 0, 0, "%7.")));
		listProps.putProperty(ListProperties.LEVEL_7_KEY, 
				new NumberingLevel(levelProperties(7, 4, 0, 0, 0, "%8.")));
		listProps.putProperty(ListProperties.LEVEL_8_KEY, 
				new NumberingLevel(levelProperties(8, 2, 2, 0, 0, "%9.")));
		return listProps;
	}

	/**
	 * Only level 0 takes the caller's ftc, s, g and text. Levels 1 to 8 cycle through the
	 * characters of CIRCLE_BULLET, SQUARE_BULLET and BULLET, all with ftc 23, and s is 2 on the
	 * square levels.
	 */
	private static ListProperties bulletList(int ftc, int s, int g, String text) {
		final ListProperties listProps = new ListProperties();
		listProps.putProperty(ListProperties.LIST_KIND_KEY,
				IntProperty.fromValue(0));

		// A nonzero s shifts every level by 18 points. presetOf always passes s 0 here, so bullet
		// presets get no shift.
		final int indent = s != 0 ? 18 : 0;
		listProps.putProperty(ListProperties.LEVEL_0_KEY, 
				new NumberingLevel(levelProperties(0, ftc, s, g, indent, text)));
		listProps.putProperty(ListProperties.LEVEL_1_KEY,
				new NumberingLevel(levelProperties(1, 23, 0, 0, indent, "\u25e6")));
		listProps.putProperty(ListProperties.LEVEL_2_KEY,
				new NumberingLevel(levelProperties(2, 23, 2, 0, indent, "\u25aa")));

		listProps.putProperty(ListProperties.LEVEL_3_KEY,
				new NumberingLevel(levelProperties(3, 23, 0, 0, indent, "\u2022")));
		listProps.putProperty(ListProperties.LEVEL_4_KEY,
				new NumberingLevel(levelProperties(4, 23, 0, 0, indent, "\u25e6")));
		listProps.putProperty(ListProperties.LEVEL_5_KEY,
				new NumberingLevel(levelProperties(5, 23, 2, 0, indent, "\u25aa")));

		listProps.putProperty(ListProperties.LEVEL_6_KEY,
				new NumberingLevel(levelProperties(6, 23, 0, 0, indent, "\u2022")));
		listProps.putProperty(ListProperties.LEVEL_7_KEY,
				new NumberingLevel(levelProperties(7, 23, 0, 0, indent, "\u25e6")));
		listProps.putProperty(ListProperties.LEVEL_8_KEY,
				new NumberingLevel(levelProperties(8, 23, 2, 0, indent, "\u25aa")));
		return listProps;
	}

	private static ListProperties decimalList(int ftc, int s, int g,
			String  text) {
		final ListProperties listProps = new ListProperties();
		listProps.putProperty(ListProperties.LIST_KIND_KEY,
				IntProperty.fromValue(0));
		// Same rule as bulletList: DECIMAL_ALT2 and NUMBERED_ALT pass s 2, so all nine levels are
		// indented by an extra 18 points.
		final int indent = s != 0 ? 18 : 0;
		listProps.putProperty(ListProperties.LEVEL_0_KEY, 
				new NumberingLevel(levelProperties(0, ftc, s, g, indent, text)));
		listProps.putProperty(ListProperties.LEVEL_1_KEY, 
				new NumberingLevel(levelProperties(1, 4, 0, 0, indent, "%2.")));
		listProps.putProperty(ListProperties.LEVEL_2_KEY, 
				new NumberingLevel(levelProperties(2, 2, 2, 0, indent, "%3.")));

		listProps.putProperty(ListProperties.LEVEL_3_KEY, 
				new NumberingLevel(levelProperties(3, 0, 0, 0, indent, "%4.")));
		listProps.putProperty(ListProperties.LEVEL_4_KEY, 
				new NumberingLevel(levelProperties(4, 4, 0, 0, indent, "%5.")));
		listProps.putProperty(ListProperties.LEVEL_5_KEY, 
				new NumberingLevel(levelProperties(5, 2, 2, 0, indent, "%6.")));

		listProps.putProperty(ListProperties.LEVEL_6_KEY, 
				new NumberingLevel(levelProperties(6, 0, 0, 0, indent, "%7.")));
		listProps.putProperty(ListProperties.LEVEL_7_KEY, 
				new NumberingLevel(levelProperties(7, 4, 0, 0, indent, "%8.")));
		listProps.putProperty(ListProperties.LEVEL_8_KEY, 
				new NumberingLevel(levelProperties(8, 2, 2, 0, indent, "%9.")));
		return listProps;
	}

	/**
	 * Puts fixed values under 900, 903 and 905, and the arguments under 902 (ftc), 906 (g) and 908
	 * (s). The text goes under 907 only when it is not null. Key 909 carries a
	 * ParagraphProperties, wrapped in ElementPropertyWrapper, that holds the computed indents.
	 */
	private static LevelProperties levelProperties(int level, int ftc, int s, int g,
			int indent, String text) {
		LevelProperties props = new LevelProperties();
		props.putProperty(900, IntProperty.fromValue(1));
		props.putProperty(902, IntProperty.fromValue(ftc));
		props.putProperty(903, IntProperty.fromValue(0));
		props.putProperty(905, BooleanProperty.FALSE_VALUE);
		props.putProperty(906, IntProperty.fromValue(g));
		props.putProperty(908, IntProperty.fromValue(s));
		if (text != null)
			props.putProperty(907, new ListLevelText(text));
		ParagraphProperties pprops = new ParagraphProperties();		
		// Allows 18 points per level, counted from 1, plus the extra indent. For example, level 2
		// with indent 18 gives 3 * 18 + 18 = 72 points, which is then converted to twips.
		final int ind = UnitConverter.pointsToTwips((level+1) * 18 + indent);
		// Every level gets the same -18 point value under key 202, whatever its level and extra
		// indent.
		final int ind2 = UnitConverter.pointsToTwips(-18);
		pprops.putProperty(200, IntProperty.fromValue(ind));
		pprops.putProperty(202, IntProperty.fromValue(ind2));
		props.putProperty(909, new ElementPropertyWrapper(pprops));
		return props;
	}

}
