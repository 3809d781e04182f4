/*
 * A property map for style flags and priority, with one shared DEFAULTS instance filled once in a
 * static block. The typed getters look in this map first, then in DEFAULTS, and throw
 * IllegalArgumentException for an id found in neither. A value of the wrong class reads as false
 * or -1 instead of failing.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PropertiesMap;
import com.lanrobex.office.word.formatting.Property;

public class StyleProperties extends PropertiesMap {

	private static final long serialVersionUID = 1L;
	public static final int SEMI_HIDDEN_ID = 1203;
	public static final int CUSTOM_ID = 1200;
	private static final int DEFAULT_CUSTOM_ID = 1200;
	public static final int HIDDEN_ID = 1204;
	public static final int LOCKED_ID = 1205;
	public static final int UNHIDE_WHEN_USED_ID = 1206;
	public static final int PRIORITY_ID = 1201;
	public static final int QUICK_FORMAT_ID = 1202;
	public static final int PERSONAL_ID = 1207;
	/**
	 * Shared by every instance, so a change to it changes what every style reads for an unset id.
	 */
	public static final StyleProperties DEFAULTS = new StyleProperties();

	static {
		DEFAULTS.putProperty(CUSTOM_ID, BooleanProperty.FALSE_VALUE);
		// A style with no priority of its own reports 99.
		DEFAULTS.putProperty(PRIORITY_ID, IntProperty.fromValue(99));
		DEFAULTS.putProperty(QUICK_FORMAT_ID, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(SEMI_HIDDEN_ID, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(HIDDEN_ID, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(LOCKED_ID, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(UNHIDE_WHEN_USED_ID, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PERSONAL_ID, BooleanProperty.FALSE_VALUE);
	}

	protected boolean getBooleanProperty(int id) {
		Property p = getProperty(id);
		// Example: on a fresh map, HIDDEN_ID is not found, FALSE_VALUE comes from DEFAULTS and
		// false is returned; an id such as 9999, absent from both, throws.
		if (p == null)
			p = DEFAULTS.getProperty(id);
		if (p == null)
			throw new IllegalArgumentException("Wrong property.");
		return (p instanceof BooleanProperty ? ((BooleanProperty) p).getValue()
				: false);
	}

	protected int getIntProperty(int id) {
		Property p = getProperty(id);
		if (p == null)
			p = DEFAULTS.getProperty(id);
		if (p == null)
			throw new IllegalArgumentException("Wrong property.");
		// Example: a PRIORITY_ID holding IntProperty 5 returns 5, while a BooleanProperty stored
		// there returns -1.
		return (p instanceof IntProperty ? ((IntProperty) p).getValue() : -1);
	}

}
