/*
 * Answers formatting queries for one numbered paragraph by layering several property sources. load
 * reads the paragraph's list entry and, through LIST_BASE_ID, the list it refers to.
 * ensureResolved then picks the entry for propertyLevel and takes from it the nested sets under
 * keys 909 and 910 and the style under 904. Level getters such as the number format and start
 * value read that entry, with LevelProperties defaults behind it. Run getters fall through the
 * nested set, the parent properties and that style. Each load replaces the previous paragraph's
 * state and resets the cache.
 */
package com.lanrobex.office.word.formatting;

import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.render.CharacterStyleApplier;
import com.lanrobex.office.word.tablestyle.ListStyle;
import com.lanrobex.office.word.tablestyle.Style;

/**
 * Resolves list-level formatting for one paragraph. Call load before any getter. Level data
 * is resolved lazily on first use and cached until the next load or clear.
 */
public class ListPropertiesGetter extends RunPropertiesBase {

	/**
	 * paragraphIndex keys the session's list properties for this paragraph; propertyLevel indexes
	 * ListProperties.LEVEL_KEYS, so it must lie within that array.
	 */
	int paragraphIndex;
	int propertyLevel;

	private ElementPropertiesBase parentProps;
	private ElementProperties paragraphProps;
	private ElementProperties listLevelProps;
	Style fontRef;
	boolean pending;

	/**
	 * initialized guards the one-time resolution; the four fields after it hold its results, and
	 * both load and clear reset them to null.
	 */
	private boolean initialized;
	private ElementProperties resolvedProps;
	private ElementProperties tableProps;
	private ElementProperties frameProps;
	private Style characterStyle;

	/**
	 * Drops the session and the cached resolution. paragraphProps and listLevelProps keep their
	 * old values until the next load.
	 */
	public void clear() {
		// After clear, the session and parentProps are null, so load must run again before any
		// getter.
		wordDocument = null;
		this.parentProps = null;
		this.pending = false;
		this.fontRef = null;
		this.initialized = false;
		this.resolvedProps = null;
		this.tableProps = null;
		this.frameProps = null;
		this.characterStyle = null;
	}

	/**
	 * Follows at most one style redirect. The style must be a ListStyle, or the cast throws
	 * ClassCastException. Its list id picks new list properties, and their own LIST_BASE_ID, if
	 * present, is followed once more but no further. Without key 803, the properties for listRef
	 * come back unchanged.
	 */
	private ElementProperties resolveListProps(int listRef) {
		ElementProperties listProps = wordDocument.getListProperties(listRef);

		// A style reference (803) redirects to the list its style points to.
		int nsid = listProps.getInt(803, -1);
		if (nsid != -1) {
			ListStyle style = (ListStyle) wordDocument.getProperties().getStyle(nsid);
			int listId = style.getListId();
			listProps = wordDocument.getListProperties(listId);

			nsid = listProps.getInt(ListProperties.LIST_BASE_ID, -1);
			if (nsid != -1) {
				listProps = wordDocument.getListProperties(nsid);
			}
		}

		return listProps;
	}

	public int getAlignment() {
		return ((IntProperty) getResolvedProperty(908)).getValue();
	}

	public int getShadingColor() {
		ColorProperty cp = null;

		// Tries the sources in order: a 119 value with a nonzero index, then a non-auto 109 value
		// (own, or the SpanProperties default) as a raw value, then the complement of a non-auto
		// 108 color, then 0xffffffff.
		ColorValue sh = (ColorValue) getOwnProperty(119);
		if (sh != null && sh.getIndex() != 0) {
			return sh.getColor();
		}

		cp = (ColorProperty) getOwnProperty(109);
		if (cp == null) {
			cp = (ColorProperty) SpanProperties.DEFAULTS.getProperty(109);
		}
		if (!cp.isAuto()) {
			return cp.getRawValue();
		}

		cp = (ColorProperty) getOwnProperty(108);
		if (!cp.isAuto()) {
			// Complements the rgb and forces the top byte to 0xff: rgb 0x00FF0000 complements to
			// 0xFF00FFFF, which the OR leaves unchanged.
			return 0xff000000 | (~cp.getRgb());
		}

		return 0xffffffff;
	}

	public int getCharScale() {
		IntProperty p = (IntProperty) getOwnProperty(112);
		return p.getValue();
	}

	public String getFontName() {
		IntProperty p = (IntProperty) getOwnProperty(100);
		return wordDocument.getName(p.getValue());
	}

	public final ElementProperties getParagraphProps() {
		return paragraphProps;
	}

	/**
	 * The paragraph's own entry for the level wins, then the list's entry, then LevelProperties.DEFAULTS, so the
	 * result is never null. LEVEL_KEYS[level] throws for a level outside the array.
	 */
	private final ElementProperties getLevelProperty(int level) {
		ElementProperties ret = null;

		NumberingLevel probe = (NumberingLevel) paragraphProps.getProperty(ListProperties.LEVEL_KEYS[level]);
		if (probe != null) {
			ret = probe.getElementProperties();
		}

		if (ret == null && listLevelProps != null) {
			probe = (NumberingLevel) listLevelProps.getProperty(ListProperties.LEVEL_KEYS[level]);
			if (probe != null) {
				ret = probe.getElementProperties();
			}
		}

		if (ret == null) {
			ret = LevelProperties.DEFAULTS;
		}

		return ret;
	}

	/**
	 * Fills a missing key from LevelProperties.DEFAULTS. Keys that LevelProperties gives no default still come back null.
	 */
	private final Property findProperty(ElementProperties props, int key) {
		Property ret = props.getProperty(key);
		if (ret == null) {
			ret = LevelProperties.DEFAULTS.getProperty(key);
		}
		return ret;
	}

	/**
	 * The first call after load triggers resolution of the cached level.
	 */
	private final Property getResolvedProperty(int key) {
		ensureResolved();
		return findProperty(resolvedProps, key);
	}

	public Property getOwnProperty(int key) {
		Property ret = getParagraphProperty(key);
		if (ret == null) {
			ret = getDefaultSpanProperty(key);
		}
		return ret;
	}

	public int getNumberFormat() {
		return ((IntProperty) getResolvedProperty(902)).getValue();
	}

	/**
	 * Reads any level directly, without ensureResolved or the cache, so the result does not depend
	 * on propertyLevel; getValueAt works the same way.
	 */
	public int getLevelNumberFormat(int level) {
		return ((IntProperty) findProperty(getLevelProperty(level), 902)).getValue();
	}

	public ListLevelText getLevelText() {
		ensureResolved();
		// Unlike the other level getters, this skips the LevelProperties.DEFAULTS fallback, so it
		// returns null when the chosen entry lacks key 907.
		return (ListLevelText) resolvedProps.getProperty(907);
	}

	public Property getFrameProperty(int index) {
		Property ret = null;

		ensureResolved();

		// Frame lookups try the level's 909 set first, then the character style through
		// findParagraphStyleProperty; getTableProperty mirrors this with 910 and
		// findSpanStyleProperty.
		if (frameProps != null) {
			ret = frameProps.getProperty(index);
		}

		if (ret == null && characterStyle != null) {
			ret = findParagraphStyleProperty(characterStyle, index);
		}

		return ret;
	}

	@Override
	public Property findProperty(int property) {
		// Lookups made through the base type's findProperty follow the same order as
		// getOwnProperty.
		return getOwnProperty(property);
	}

	public int getLimit() {
		return ((IntProperty) getResolvedProperty(903)).getValue();
	}

	public Property getTableProperty(int index) {
		Property ret = null;

		ensureResolved();

		if (tableProps != null) {
			ret = tableProps.getProperty(index);
		}

		if (ret == null && characterStyle != null) {
			ret = findSpanStyleProperty(characterStyle, index);
		}

		return ret;
	}

	@Override
	public Property getParagraphProperty(int i) {
		Property ret = null;

		ensureResolved();

		// Tries the level's 910 set, then parentProps, then the character style; getOwnProperty
		// adds the default span value after these, and parentProps must be non-null whenever a key
		// reaches it.
		if (tableProps != null) {
			ret = tableProps.getParagraphProperty(i);
		}
		/*
		 * Properties 106 and 113 are never taken from the parent properties.
		 */
		if (ret == null && i != 106 && i != 113) {
			// Because of this skip, getFontHalfSize and getUnderlineColor never inherit from the
			// parent; they come from the 910 set, the style or the span default.
			ret = parentProps.getParagraphProperty(i);
		}
		if (ret == null && characterStyle != null) {
			ret = findSpanStyleProperty(characterStyle, i);
		}

		return ret;
	}

	public int getStartValue() {
		return ((IntProperty) getResolvedProperty(900)).getValue();
	}

	public int getValueAt(int level) {
		return ((IntProperty) findProperty(getLevelProperty(level), 900)).getValue();
	}

	@Override
	public boolean isSpecial() {
		return false;
	}

	public int getTrailingCharacter() {
		return ((IntProperty) getResolvedProperty(906)).getValue();
	}

	public int getColor() {
		return ((ColorProperty) getOwnProperty(108)).getRawValue();
	}

	public void load(EditorSession root, int paragraphIndex, int propertyLevel,
			ElementPropertiesBase parentProps) {
		// Only paragraphProps and listLevelProps are computed here, and level resolution waits for
		// the first getter. A paragraph without LIST_BASE_ID gets a null listLevelProps, so
		// getLevelProperty falls back to its own entries and the defaults.
		this.wordDocument = root;
		this.parentProps = parentProps;
		this.paragraphIndex = paragraphIndex;
		this.propertyLevel = propertyLevel;
		this.paragraphProps = wordDocument.getListProperties(paragraphIndex);

		int listRef = paragraphProps.getInt(ListProperties.LIST_BASE_ID, -1);
		if (listRef != -1) {
			listLevelProps = resolveListProps(listRef);
		} else {
			listLevelProps = null;
		}

		this.pending = false;
		this.fontRef = null;
		this.initialized = false;
		this.resolvedProps = null;
		this.tableProps = null;
		this.frameProps = null;
		this.characterStyle = null;
	}

	/**
	 * Runs once per load. Keys 909, 910 and 904 are optional, and when one is absent its
	 * field stays null and that source is skipped by callers.
	 */
	private final void ensureResolved() {
		if (initialized == false) {
			resolvedProps = getLevelProperty(propertyLevel);

			if (resolvedProps != null) {
				ElementPropertyWrapper frameProps = (ElementPropertyWrapper) resolvedProps.getProperty(909);
				if (frameProps != null) {
					this.frameProps = frameProps.getElementProperties();
				}

				ElementPropertyWrapper tableProps = (ElementPropertyWrapper) resolvedProps.getProperty(910);
				if (tableProps != null) {
					this.tableProps = tableProps.getElementProperties();
				}

				int styleRef = resolvedProps.getInt(904, -1);
				if (styleRef != -1) {
					characterStyle = wordDocument.getProperties().getStyle(styleRef);
				}
			}

			initialized = true;
		}
	}

	public void paint(GraphicsContext g) {
		CharacterStyleApplier.applyFontProperties(wordDocument, g, this);
	}

	public int getFontHalfSize() {
		return ((IntProperty) getOwnProperty(106)).getValue();
	}

	public int getUnderlineColor() {
		int color = 0;
		ColorProperty colorProperty = (ColorProperty) getOwnProperty(113);
		// A missing or auto underline color falls back to getColor, the raw value of key 108.
		if (colorProperty == null
				|| colorProperty.isAuto())
			return getColor();
		color = colorProperty.getRawValue();
		return color;
	}

}
