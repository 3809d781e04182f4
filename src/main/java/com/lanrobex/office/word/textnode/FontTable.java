/*
 * Keeps a list of font property maps that NamedObjectList indexes by font name, the ListLevelText
 * stored under key 1700. addDefaultFonts fills in six standard fonts, each with fixed values under
 * keys 1700 to 1707, but only when no font of that name exists yet. Lookups go through
 * indexOfFont, getFontProperties and getFontName, and getFontNames returns every name as a sorted
 * array. Every stored map must carry a name under key 1700: keyOf, fontNameOf and getFontName
 * throw AssertionError without one, and getFontNames throws NullPointerException.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.util.NamedObjectList;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FontSignatureProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.FontProperties;
import com.lanrobex.office.word.formatting.PanoseProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public class FontTable extends NamedObjectList {
	/**
	 * Fixed signature data, shared by every FontProperties that addDefaultFonts creates for the
	 * matching font.
	 */
	private static final FontSignatureProperty.FontSignatureData CALIBRI_SIGNATURE = new FontSignatureProperty.FontSignatureData(
			new int[] { 0xA00002EF, 0x4000207B, 0x00000000, 0x00000000 },
			new int[] { 0x0000009F, 0x00000000 });
	private static final FontSignatureProperty.FontSignatureData ARIAL_SIGNATURE = new FontSignatureProperty.FontSignatureData(
			new int[] { 0x20002A87, 0x80000000, 0x00000008, 0x00000000 },
			new int[] { 0x000001FF, 0x00000000 });
	private static final FontSignatureProperty.FontSignatureData TIMES_SIGNATURE = new FontSignatureProperty.FontSignatureData(
			new int[] { 0x20002A87, 0x80000000, 0x00000008, 0x00000000 },
			new int[] { 0x000001FF, 0x00000000 });
	private static final FontSignatureProperty.FontSignatureData TAHOMA_SIGNATURE = new FontSignatureProperty.FontSignatureData(
			new int[] { 0x61002A87, 0x80000000, 0x00000008, 0x00000000 },
			new int[] { 0x000001FF, 0x00000000 });
	private static final FontSignatureProperty.FontSignatureData VERDANA_SIGNATURE = new FontSignatureProperty.FontSignatureData(
			new int[] { 0xA10006FF, 0x4000205B, 0x00000010, 0x00000000 },
			new int[] { 0x0000019F, 0x00000000 });
	private static final FontSignatureProperty.FontSignatureData COURIER_SIGNATURE = new FontSignatureProperty.FontSignatureData(
			new int[] { 0xE0002AFF, 0xC0007843, 0x00000009, 0x00000000 },
			new int[] { 0x000001FF, 0x00000000 });
    /**
     * Returned by getFontName when no font exists at the requested index.
     */
    private static final String DEFAULT_FONT_NAME = "Verdana";

    public FontTable() {
	}

	/**
	 * Copy constructor. Both the source list and clearFlags go to NamedObjectList unchanged.
	 */
	public FontTable(FontTable src, boolean[] clearFlags) {
		super(src, clearFlags);
	}

	public void addDefaultFonts() {
		// Each block is guarded by a name lookup, so calling this again adds no duplicates. A font
		// that already exists keeps its own properties.
		if (indexOfFont("Calibri") == -1) {
			FontProperties props = new FontProperties();

			props.putProperty(1700, new ListLevelText("Calibri"));
			props.putProperty(1701, BooleanProperty.TRUE_VALUE);
			props.putProperty(1702, IntProperty.fromValue(2));
			props.putProperty(1707, IntProperty.fromValue(2));
			props.putProperty(1703, IntProperty.fromValue(0));
			props.putProperty(1704,
			        new PanoseProperty(new byte[] { 2, 15, 5, 2, 2, 2, 4, 3, 2, 4 }));
			props.putProperty(1705, new FontSignatureProperty(CALIBRI_SIGNATURE));

			// The new index returned by addFont is not needed here.
			addFont(props);
		}
		if (indexOfFont("Arial") == -1) {
			FontProperties props = new FontProperties();

			props.putProperty(1700, new ListLevelText("Arial"));
			props.putProperty(1701, BooleanProperty.TRUE_VALUE);
			props.putProperty(1702, IntProperty.fromValue(2));
			props.putProperty(1707, IntProperty.fromValue(2));
			props.putProperty(1703, IntProperty.fromValue(0));
			props.putProperty(1704,
			        new PanoseProperty(new byte[] { 2, 11, 6, 4, 2, 2, 2, 2, 2, 4 }));
			props.putProperty(1705, new FontSignatureProperty(ARIAL_SIGNATURE));

			addFont(props);
		}
		if (indexOfFont("Times New Roman") == -1) {
			FontProperties props = new FontProperties();

			props.putProperty(1700, new ListLevelText("Times New Roman"));
			props.putProperty(1701, BooleanProperty.TRUE_VALUE);
			props.putProperty(1702, IntProperty.fromValue(1));
			props.putProperty(1707, IntProperty.fromValue(2));
			props.putProperty(1703, IntProperty.fromValue(0));
			props.putProperty(1704,
			        new PanoseProperty(new byte[] { 2, 2, 6, 3, 5, 4, 5, 2, 3, 4 }));
			props.putProperty(1705, new FontSignatureProperty(TIMES_SIGNATURE));

			addFont(props);
		}
		if (indexOfFont("Tahoma") == -1) {
			FontProperties props = new FontProperties();

			props.putProperty(1700, new ListLevelText("Tahoma"));
			props.putProperty(1701, BooleanProperty.TRUE_VALUE);
			props.putProperty(1702, IntProperty.fromValue(1));
			props.putProperty(1707, IntProperty.fromValue(2));
			props.putProperty(1703, IntProperty.fromValue(0));
			props.putProperty(1704,
			        new PanoseProperty(new byte[] { 2, 11, 6, 4, 3, 5, 4, 4, 2, 4 }));
			props.putProperty(1705, new FontSignatureProperty(TAHOMA_SIGNATURE));

			addFont(props);
		}
		if (indexOfFont("Verdana") == -1) {
			FontProperties props = new FontProperties();

			props.putProperty(1700, new ListLevelText("Verdana"));
			props.putProperty(1701, BooleanProperty.TRUE_VALUE);
			props.putProperty(1702, IntProperty.fromValue(1));
			props.putProperty(1707, IntProperty.fromValue(2));
			props.putProperty(1703, IntProperty.fromValue(0));
			props.putProperty(1704,
			        new PanoseProperty(new byte[] { 2, 11, 6, 4, 3, 5, 4, 4, 2, 4 }));
			props.putProperty(1705, new FontSignatureProperty(VERDANA_SIGNATURE));

			addFont(props);
		}
		if (indexOfFont("Courier New") == -1) {
			FontProperties props = new FontProperties();

			props.putProperty(1700, new ListLevelText("Courier New"));
			props.putProperty(1701, BooleanProperty.TRUE_VALUE);
			props.putProperty(1702, IntProperty.fromValue(3));
			props.putProperty(1707, IntProperty.fromValue(1));
			props.putProperty(1703, IntProperty.fromValue(0));
			props.putProperty(1704,
			        new PanoseProperty(new byte[] { 2, 7, 3, 9, 2, 2, 5, 2, 4, 4 }));
			props.putProperty(1705, new FontSignatureProperty(COURIER_SIGNATURE));

			addFont(props);
		}
	}

	public int addFont(ElementProperties propsList) {
		// Returns the index assigned by NamedObjectList. The key comes from keyOf, so the map must
		// already hold its name.
		return addObject(propsList);
	}

	public String[] getFontNames() {
		// The array has one slot per stored font and is filled in list order before sorting.
		String[] names = new String[objects.size()];
		int index = 0;
		for (Object font : objects) {
			names[index++] = ((ListLevelText) ((ElementProperties) font).getProperty(1700)).getValue();
		}
		// Only this new array is sorted. The order of the stored fonts, and so their indexes, does
		// not change.
		sortNames(names);
		return names;
	}

	public ElementProperties getFontProperties(int index) {
		return (ElementProperties) getObject(index);
	}

	public int indexOfFont(String name) {
		// Resolves through NamedObjectList, using the names that keyOf produced.
		return indexOfKey(name);
	}

	public String getFontName(int index) {
		ElementProperties fontProperties = (ElementProperties) getObject(index);
		String name;
		// A missing object falls back to the default name, but an object without a name is an
		// error.
		if (fontProperties != null) {
			ListLevelText fontName = (ListLevelText) fontProperties
					.getProperty(1700);
			if (fontName == null)
				throw new AssertionError();
			name = fontName.getValue();
		} else
			name = DEFAULT_FONT_NAME;
		return name;
	}

	protected String fontNameOf(ElementProperties font) {
		ListLevelText fontName = (ListLevelText) font
				.getProperty(1700);
		if (fontName == null)
			throw new AssertionError();
		return fontName.getValue();
	}

	@Override
	protected String keyOf(Serializable object) {
		ElementProperties properties = (ElementProperties) object;
		// Makes the font name the lookup key for indexOfKey and, in turn, for indexOfFont.
		return fontNameOf(properties);
	}

	private void sortNames(String[] names) {
		Arrays.sort(names, new FontNameComparator());
	}

	/**
	 * Plain String.compareTo ordering, which is case-sensitive: "Zapf" sorts before "arial"
	 * because uppercase letters come first.
	 */
	private class FontNameComparator implements Comparator<Object> {
		@Override
		public int compare(Object lhs, Object rhs) {
			// Casts both arguments, so any element that is not a String throws ClassCastException.
			return compare((String) lhs, (String) rhs);
		}

		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}

		@Override
		public boolean equals(Object o) {
			// instanceof already yields false for null, so the null check never changes the
			// result.
			return o != null && o instanceof FontNameComparator;
		}
	}
}
