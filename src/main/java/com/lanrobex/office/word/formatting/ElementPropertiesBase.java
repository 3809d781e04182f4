/*
 * Gives typed, defaulted read access to a property store that subclasses supply through
 * findProperty. getProperty turns the NULL_PROPERTY marker into null, so every typed getter treats
 * that marker as unset and returns the caller's fallback. The typed getters cast the found
 * property to the expected class, so a property of another class under that id throws
 * ClassCastException.
 */
package com.lanrobex.office.word.formatting;

public abstract class ElementPropertiesBase {

	public final boolean getBoolean(final int id, final boolean hardReset) {
		boolean v = hardReset;
		final Property p = getProperty(id);
		if (p != null) {
			v = ((BooleanProperty) p).getValue();
		}
		return v;
	}

	public final int getInt(final int id, final int hardReset) {
		int v = hardReset;
		final Property p = getProperty(id);
		if (p != null) {
			v = ((IntProperty) p).getValue();
		}
		return v;
	}

	abstract public Property findProperty(int id);

	public final Property getProperty(final int id) {
		Property p = findProperty(id);
		// the null marker property counts as not set
		if (Property.NULL_PROPERTY.isEqual(p)) {
			p = null;
		}
		return p;
	}

	/** Same as getProperty (the .doc font table's name). */
	public final Property get(final int id) {
		return getProperty(id);
	}

	/** Same as getInt (the .doc readers' name). */
	public final int getIntValue(final int id, final int hardReset) {
		return getInt(id, hardReset);
	}

	/**
	 * Both this and getEffectiveProperty can be overridden, but here they return exactly what
	 * getProperty returns.
	 */
	public Property getParagraphProperty(final int id) {
		return getProperty(id);
	}

	public Property getEffectiveProperty(final int id) {
		return getProperty(id);
	}

	public final String getString(final int id, final String hardReset) {
		String v = hardReset;
		final Property p = getProperty(id);
		if (p != null) {
			// The property must be a ListLevelText; a null text inside it also falls back to
			// hardReset.
			v = ((ListLevelText) p).getValue();
			if (v == null) {
				v = hardReset;
			}
		}
		return v;
	}
}
