/*
 * Declares the ids of list properties as offsets from LIST_ID_BASE and exposes the nine level keys
 * as an array indexed by level. It also builds a shared default bullet list from ListPresets and
 * registers constant names during static initialization.
 */
package com.lanrobex.office.word.formatting;

/**
 * Keys are offsets from 0x320: kind at +1, style link at +2, numbering style link at +3, and
 * levels 0–8 at +4 to +12.
 */
public class ListProperties extends PropertiesMap {
	private static final long serialVersionUID = 1L;
	private static final int LIST_ID_BASE = 0x320;

	/**
	 * This equals 0x320 (800). ParagraphPropertyResolver reads this key from a list's properties
	 * as the abstract list id.
	 */
	public static final int LIST_BASE_ID = LIST_ID_BASE;

	/**
	 * Level n lives at LIST_ID_BASE + 4 + n. For example, level 3 is 0x320 + 7 = 807.
	 */
	public static final int LEVEL_0_KEY = LIST_ID_BASE + 4;
	public static final int LEVEL_1_KEY = LIST_ID_BASE + 5;
	public static final int LEVEL_2_KEY = LIST_ID_BASE + 6;
	public static final int LEVEL_3_KEY = LIST_ID_BASE + 7;
	public static final int LEVEL_4_KEY = LIST_ID_BASE + 8;
	public static final int LEVEL_5_KEY = LIST_ID_BASE + 9;
	public static final int LEVEL_6_KEY = LIST_ID_BASE + 10;
	public static final int LEVEL_7_KEY = LIST_ID_BASE + 11;
	public static final int LEVEL_8_KEY = LIST_ID_BASE + 12;

	public static final int LIST_KIND_KEY = LIST_ID_BASE + 1;
	public static final int NUM_STYLE_LINK_KEY = LIST_ID_BASE + 3;
	public static final int STYLE_LINK_KEY = LIST_ID_BASE + 2;

	/**
	 * A single shared instance built from the OUTLINE_DOT preset when ListProperties loads.
	 */
	public static final ListProperties DEFAULT_BULLET_LIST = ListPresets.presetOf(ListPresets.OUTLINE_DOT);

	/**
	 * In level order, so LEVEL_KEYS[n] is the key of level n.
	 */
	public static final int[] LEVEL_KEYS = new int[] { LEVEL_0_KEY,
			LEVEL_1_KEY, LEVEL_2_KEY, LEVEL_3_KEY, LEVEL_4_KEY, 
			LEVEL_5_KEY, LEVEL_6_KEY, LEVEL_7_KEY, LEVEL_8_KEY };

	/** The .doc list table's name of LEVEL_KEYS. */
	public static final int[] levelKeys = LEVEL_KEYS;


	/**
	 * Starts empty, and callers add entries through the inherited putProperty.
	 */
	public ListProperties() {

	}

	// registers the constant names of this class
	static {
		try {
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.ListProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
}
