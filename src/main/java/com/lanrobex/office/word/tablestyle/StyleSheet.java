/*
 * A named, indexed list of styles that also tracks one default style per style type and the
 * sheet's default paragraph and span properties. Styles enter through addStyle, the copy
 * constructor or readExternal, and each path runs registerStyle, which records a user-defined
 * style as the default for its getType value, so a later user-defined style of the same type
 * replaces the earlier one. ensureBuiltinStyles and ensureDefaults fill in missing built-in styles
 * and default properties through the session. writeExternal puts the two default property sets
 * after the superclass data, and readExternal reads them back in the same order.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.util.NamedObjectList;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.UnderlineProperty;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class StyleSheet extends NamedObjectList {

	public static final String headingStyleName = "heading";
	public static final String heading1StyleName = "heading 1";
	public static final String heading1CharStyleName = "Heading 1 Char";
	public static final String hyperlinkStyleName = "Hyperlink";
	public static final String plainTextStyleName = "Plain Text";
	public static final String plainTextCharStyleName = "Plain Text Char";

	/**
	 * Each index is -1 until registerStyle sees a user-defined style of that type; StyleResolver
	 * treats -1 as a signal to build the built-in style.
	 */
	private int paragraphStyleIndex = -1;
	private int characterStyleIndex = -1;
	private int tableStyleIndex = -1;
	private int listStyleIndex = -1;

	/**
	 * getDefaultParagraphStyle returns the STYLE_TYPE_CHARACTER default held here, and
	 * getDefaultCharacterStyle returns the STYLE_TYPE_PARAGRAPH one held in paragraphStyle.
	 */
	private ParagraphStyle characterStyle;
	private CharacterStyle paragraphStyle;
	private TableStyle tableStyle;
	private ListStyle listStyle;

	/**
	 * The copy constructor shares these objects by reference with the source sheet.
	 */
	ElementProperties defaultParagraphProperties;
	ElementProperties defaultSpanProperties;

	public StyleSheet() {
		super();
	}

	public StyleSheet(StyleSheet styleSheet, boolean[] stylesToDelete) {
		super(styleSheet, stylesToDelete);
		// Slots in the copied list may be null, so each is checked before registration.
		int size = objects.size();
		for (int i = 0; i < size; i++) {
			Style style = (Style) objects.get(i);
			if (style != null) {
				registerStyle(style, i);
			}
		}
		defaultParagraphProperties = styleSheet.defaultParagraphProperties;
		defaultSpanProperties = styleSheet.defaultSpanProperties;
	}

	public int addStyle(Style style) {
		// Registration follows addObject so that the recorded default index is the slot the style
		// actually got.
		int index = addObject(style);
		registerStyle(style, index);
		return index;
	}

	private void registerStyle(Style style, int id) {
		// A style that is not user-defined is stored but never becomes a default; for a matching
		// type the cast needs ParagraphStyle for character, CharacterStyle for paragraph,
		// TableStyle for table and ListStyle for list.
		if (style.isUserDefined()) {
			switch (style.getType()) {
			case Style.STYLE_TYPE_CHARACTER:
				this.characterStyle = (ParagraphStyle) style;
				characterStyleIndex = id;
				break;
			case Style.STYLE_TYPE_PARAGRAPH:
				this.paragraphStyle = (CharacterStyle) style;
				paragraphStyleIndex = id;
				break;
			case Style.STYLE_TYPE_TABLE:
				this.tableStyle = (TableStyle) style;
				tableStyleIndex = id;
				break;
			case Style.STYLE_TYPE_LIST:
				this.listStyle = (ListStyle) style;
				listStyleIndex = id;
				break;
			}
		}
	}

	public void ensureBuiltinStyles(EditorSession session) {
		// Each call goes through StyleResolver's find-or-create path; the returned indices are not
		// needed here.
		StyleResolver.getDefaultParagraphFontIndex(session);
		StyleResolver.getNormalIndex(session);
		StyleResolver.getNormalTableIndex(session);
		StyleResolver.getNoListIndex(session);
		StyleResolver.getOrAddStyleIndex("Hyperlink", session);
	}

	public ListStyle getListStyle() {
		return listStyle;
	}

	public int getListStyleIndex() {
		return listStyleIndex;
	}

	public ElementProperties getDefaultParagraphProperties() {
		return defaultParagraphProperties;
	}

	public ParagraphStyle getDefaultParagraphStyle() {
		return characterStyle;
	}

	public int getCharacterStyleIndex() {
		return characterStyleIndex;
	}

	public ElementProperties getDefaultSpanProperties() {
		return defaultSpanProperties;
	}

	public CharacterStyle getDefaultCharacterStyle() {
		return paragraphStyle;
	}

	public int getParagraphStyleIndex() {
		return paragraphStyleIndex;
	}

	public TableStyle getTableStyle() {
		return tableStyle;
	}

	public int getTableStyleIndex() {
		return tableStyleIndex;
	}

	public int getDefaultSpanValue() {
		// Returns the Hyperlink style's index, or -1 when the name is not present.
		int hyperlinkId = getStyleIndex(hyperlinkStyleName);

		if (hyperlinkId != -1)
			return hyperlinkId;
		else
			return -1;
	}

	public int getStyleCount() {
		return getSize();
	}

	@Override
	protected String keyOf(Serializable object) {
		// Styles are keyed by name, which is what getStyleIndex and StyleResolver's name lookups
		// search.
		return getStyleName((Style) object);
	}

	protected String getStyleName(Style style) {
		return style.getName();
	}

	/**
	 * Returns null when the slot is empty or holds a style other than ParagraphStyle. The
	 * character variant below likewise needs a CharacterStyle.
	 */
	public ElementProperties getStyleProperties(int paragraphStyleId) {
		Style style = (Style) getObject(paragraphStyleId);
		return (style != null
				&& style instanceof ParagraphStyle ? ((ParagraphStyle) style)
				.getParagraphProperties() : null);
	}

	public ElementProperties getCharacterStyleProperties(int characterStyleId) {
		Style style = (Style) getObject(characterStyleId);
		// ParagraphStyle extends CharacterStyle, so paragraph styles also pass this check and
		// return their span properties.
		return (style != null
				&& style instanceof CharacterStyle ? ((CharacterStyle) style)
				.getSpanProperties() : null);
	}

	public Style getStyle(int styleId) {
		return (Style) getObject(styleId);
	}

	public int getStyleIndex(String bs) {
		return indexOfKey(bs);
	}

	public void ensureDefaults(EditorSession session) {
		{
			// Each default set is built only when null, so values already set by a reader or a
			// setter are kept.
			if (defaultParagraphProperties == null) {
				final ParagraphProperties props = new ParagraphProperties();
				@SuppressWarnings("null")
				int id = 204;
				// Same ids and values as DefaultProperties.createDefaultParagraphProperties.
				props.putProperty(id, IntProperty.fromValue(200));
				id = 206;
				props.putProperty(id, IntProperty.fromValue(276));
				id = 205;
				props.putProperty(id, IntProperty.fromValue(0));
				defaultParagraphProperties = props;
			}
		}
		{
			if (defaultSpanProperties == null) {
				final SpanProperties props = new SpanProperties();
				@SuppressWarnings("null")
				final int id = 107;
				props.putProperty(id, IntProperty.fromValue(22));
				// One font index from the session's key lookup is shared by the three
				// UnderlineProperty entries under ids 100, 102 and 103.
				final int fontID = session.indexOfKey("Calibri");
				props.putProperty(100,
						new UnderlineProperty(fontID,
								7));
				props.putProperty(102,
						new UnderlineProperty(fontID,
								7));
				props.putProperty(103,
						new UnderlineProperty(fontID,
								7));
				defaultSpanProperties = props;
			}
		}

	}

	public void linkStyles(final int styleId, final int linkedStyleId) {
		// links are not stored by the style sheet
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// The per-type default indices and references are not in the stream, so registration runs
		// again over the restored slots.
		super.readExternal(in);
		int size = objects.size();
		for (int i = 0; i < size; i++) {
			Style style = (Style) objects.get(i);
			if (style != null) {
				registerStyle(style, i);
			}
		}
		// Read after the superclass data, in the order writeExternal writes them.
		defaultParagraphProperties = (ElementProperties) in.readObject();
		defaultSpanProperties = (ElementProperties) in.readObject();
	}

	public void setDefaultParagraphProperties(ElementProperties properties) {
		defaultParagraphProperties = properties;
	}

	public void setDefaultSpanProperties(ElementProperties properties) {
		defaultSpanProperties = properties;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Only the two default property sets are written after the superclass data; the per-type
		// defaults are rebuilt on reading.
		super.writeExternal(out);
		out.writeObject(defaultParagraphProperties);
		out.writeObject(defaultSpanProperties);
	}
}
