/*
 * Base for every style kind: it holds a name, a basedOn index, a user-defined flag and a
 * StyleProperties map for the display flags and priority. The flag and priority getters read
 * through StyleProperties, which falls back to its shared DEFAULTS, so an unset flag reads false
 * and an unset priority reads 99. Setters wrap plain values into BooleanProperty or IntProperty
 * under the matching id. Subclasses extend visit, calling this base first, to remap their own
 * indices.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.office.word.textnode.DocumentMapper;
import com.lanrobex.office.word.textnode.Mappable;

import java.io.Serializable;

public abstract class Style implements Mappable, Serializable {

	private static final long serialVersionUID = -7329203049374496618L;
	public static final int STYLE_TYPE_CHARACTER = 0;
	public static final int STYLE_TYPE_PARAGRAPH = 1;
	public static final int STYLE_TYPE_TABLE = 2;
	public static final int STYLE_TYPE_LIST = 3;

	private String name;
	/**
	 * -1 means no parent style.
	 */
	protected int basedOnIndex = -1;
	private boolean userDefined;
	private boolean autoRedefine;

	/**
	 * Per-style overrides; ids missing here are answered from StyleProperties.DEFAULTS by the
	 * typed getters.
	 */
	private StyleProperties properties = new StyleProperties();

	public int getBasedOnIndex() {
		return basedOnIndex;
	}

	public String getName() {
		return name;
	}

	/**
	 * Retrieve style property based on the ID. The possible values of ID are in
	 * {@link StyleProperties}
	 */
	public Property getProperty(int id) {
		// Unlike the is* getters and getPriority, this does not fall back to
		// StyleProperties.DEFAULTS.
		return properties.getProperty(id);
	}

	public int getPriority() {
		// Reads 99 from DEFAULTS when no priority is set; a stored value that is not an
		// IntProperty reads as -1.
		return properties.getIntProperty(StyleProperties.PRIORITY_ID);
	}

	public abstract int getType();

	@Override
	public void visit(DocumentMapper mapper) {
		// The mapper translates the parent index; -1 is skipped so that no parent stays -1.
		int index = getBasedOnIndex();
		if (index != -1)
			setBasedOnIndex(mapper.mapStyleIndex(index));
	}

	public boolean isSemiHidden() {
		return properties.getBooleanProperty(StyleProperties.SEMI_HIDDEN_ID);
	}

	public boolean isCustomStyle() {
		return properties.getBooleanProperty(StyleProperties.CUSTOM_ID);
	}

	public boolean isUserDefined() {
		return userDefined;
	}

	public boolean isHidden() {
		return properties.getBooleanProperty(StyleProperties.HIDDEN_ID);
	}

	public boolean isLocked() {
		return properties.getBooleanProperty(StyleProperties.LOCKED_ID);
	}

	public boolean isUnhideWhenUsed() {
		return properties
				.getBooleanProperty(StyleProperties.UNHIDE_WHEN_USED_ID);
	}

	public boolean isQuickFormat() {
		return properties.getBooleanProperty(StyleProperties.QUICK_FORMAT_ID);
	}

	/**
	 * Whether the style is updated from the formatting applied to text that uses it; no reader
	 * sets it, so it is false.
	 */
	public boolean isAutoRedefine() {
		// Only a field, not part of the property map, so the copy through StyleProperties defaults
		// does not apply.
		return autoRedefine;
	}

	public void setSemiHidden(boolean b) {
		setProperty(StyleProperties.SEMI_HIDDEN_ID, BooleanProperty.of(b));
	}

	public void setBasedOnIndex(int index) {
		this.basedOnIndex = index;
	}

	public void setCustomStyle(boolean b) {
		setProperty(StyleProperties.CUSTOM_ID, BooleanProperty.of(b));
	}

	public void setDefault(boolean userDefined) {
		// This flag is what isUserDefined returns, and StyleSheet records a style as the default
		// of its type only when it is true.
		this.userDefined = userDefined;
	}

	public void setHidden(boolean b) {
		setProperty(StyleProperties.HIDDEN_ID, BooleanProperty.of(b));
	}

	public void setLocked(boolean b) {
		setProperty(StyleProperties.LOCKED_ID, BooleanProperty.of(b));
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperty(int id, Property property) {
		properties.putProperty(id, property);
	}

	public void setUnhideWhenUsed(boolean b) {
		setProperty(StyleProperties.UNHIDE_WHEN_USED_ID, BooleanProperty.of(b));
	}

	public void setUiPriority(int id) {
		// Stored under PRIORITY_ID, which getPriority reads back.
		setProperty(StyleProperties.PRIORITY_ID, IntProperty.fromValue(id));
	}

	public void setQuickFormat(boolean b) {
		setProperty(StyleProperties.QUICK_FORMAT_ID, BooleanProperty.of(b));
	}
}
