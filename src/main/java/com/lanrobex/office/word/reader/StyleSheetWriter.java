/*
 * Writes a StyleSheet out as a binary style table: a fixed-size header, then one size-prefixed
 * entry per style, each holding a descriptor, the UTF-16 name and one to three property lists. The
 * constructor assigns every style sheet index an output index: fifteen fixed slots first, then 15
 * upward for every other style in sheet order. That mapping, kept in styleIndexMap, sets the order
 * of entries and translates based-on, next and linked references. initialize must run before
 * writeStyleSheet, because it creates the property-list builders that the entry writers call.
 */
package com.lanrobex.office.word.reader;

import android.util.SparseIntArray;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.sprm.CharSprmWriter;
import com.lanrobex.office.word.sprm.ListTable;
import com.lanrobex.office.word.sprm.SprmWriter;
import com.lanrobex.office.word.sprm.StyleDescriptors.StyleDescriptor;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.PropertiesMap;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.ListStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.StyleSheet;
import com.lanrobex.office.word.tablestyle.TableStyle;
import com.lanrobex.util.ByteArrayBuffer;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One instance serves one style sheet; only the constructor builds the slot mapping, so a sheet
 * changed afterwards is not renumbered.
 */
public class StyleSheetWriter {
	/**
	 * Sheet the mapping is built from. writeStyleSheet reads its styles from the EditorSession
	 * instead, so both must hold the same styles at the same indexes for the slots to line up.
	 */
	protected StyleSheet styles;
	// style sheet indexes of the 15 fixed slots, -1 where a slot is empty
	protected int[] styleIndexes = new int[15];
	/**
	 * Style sheet indexes already placed in a fixed slot. Every index not in this set gets an
	 * output index from 15 upward, both in the constructor and again when writeStyleSheet counts
	 * and writes entries.
	 */
	protected HashSet<Integer> usedStyleIds = new HashSet<Integer>();

	/**
	 * Maps a style sheet index to its output index. It is handed to the sprm writers and used by
	 * createStyleDescriptor to translate style references.
	 */
	protected SparseIntArray styleIndexMap = new SparseIntArray();
	/**
	 * Property-list builders, null until initialize runs. paragraphSprms also builds the lists of
	 * table and list styles, while tableSprms serves only getTableStyleSprm.
	 */
	protected SprmWriter paragraphSprms;
	protected CharSprmWriter characterSprms;
	protected SprmWriter tableSprms;

	/**
	 * Throws AssertionError if the sheet lacks a default paragraph or default character style, or
	 * if getCharacterStyleIndex or getParagraphStyleIndex returns -1. The table and list slots are
	 * optional and stay -1.
	 */
	public StyleSheetWriter(StyleSheet styles) {
		this.styles = styles;
		if (styles.getDefaultParagraphStyle() == null) {
			throw new AssertionError();
		}
		// Slot 0 takes the index from getCharacterStyleIndex. It is the only slot whose lists are
		// merged with the document defaults when written.
		int index = styles.getCharacterStyleIndex();
		if (index == -1) {
			throw new AssertionError();
		}
		// Each index placed in a fixed slot is recorded in usedStyleIds so that the later pass
		// does not number it again.
		usedStyleIds.add(index);
		styleIndexes[0] = index;
		styleIndexMap.append(index, 0);

		// Heading slots start empty and are filled only by styles found in the scan below.
		for (int i = 1; i <= 9; i++) {
			styleIndexes[i] = -1;
		}

		// Names are compared in lower case, so "Heading 3" and "HEADING 3" both qualify. Anything
		// other than exactly "heading " plus one digit from 1 to 9 (nine characters) is skipped,
		// so "heading 10" gets no fixed slot.
		for (int i = 0; i < styles.getStyleCount(); i++) {
			Style style = styles.getStyle(i);
			String name = style.getName().toLowerCase();
			if (name.startsWith("heading ")) {
				if (name.length() == 9 && name.charAt(8) >= '1'
						&& name.charAt(8) <= '9') {
					// "heading N" goes into fixed slot N
					int styleNum = name.charAt(8) + 1 - '1';
					// For "heading 3", charAt(8) is '3', so '3' + 1 - '1' gives slot 3. The index
					// is looked up by name through getStyleIndex rather than taken from i.
					index = styles.getStyleIndex(style.getName());
					usedStyleIds.add(index);
					styleIndexMap.append(index, styleNum);
					styleIndexes[styleNum] = index;
				}
			}
		}

		// The sheet must also have a default character style before slot 10 is filled from
		// getParagraphStyleIndex.
		if (styles.getDefaultCharacterStyle() == null) {
			throw new AssertionError();
		}
		index = styles.getParagraphStyleIndex();
		if (index == -1) {
			throw new AssertionError();
		}
		usedStyleIds.add(index);
		styleIndexes[10] = index;
		styleIndexMap.append(index, 10);

		// Slots 11 and 12 are filled only when the sheet reports a table or list style index.
		// Otherwise they stay -1 and are later written as empty two-byte entries.
		index = styles.getTableStyleIndex();
		if (index == -1) {
			styleIndexes[11] = -1;
		} else {
			usedStyleIds.add(index);
			styleIndexes[11] = index;
			styleIndexMap.append(index, 11);
		}

		index = styles.getListStyleIndex();
		if (index == -1) {
			styleIndexes[12] = -1;
		} else {
			usedStyleIds.add(index);
			styleIndexes[12] = index;
			styleIndexMap.append(index, 12);
		}

		// Slots 13 and 14 are always left empty.
		styleIndexes[13] = -1;
		styleIndexes[14] = -1;

		// The remaining styles get consecutive output indexes in sheet order. With 20 styles of
		// which 12 fill fixed slots, the other 8 get 15 to 22. writeStyleSheet repeats this same
		// walk, so entry order matches these numbers.
		int offsets = 15;
		for (int i = 0; i < styles.getStyleCount(); i++) {
			if (!usedStyleIds.contains(i)) {
				styleIndexMap.append(i, offsets++);
			}
		}
	}

	/**
	 * Builds the single property list of a list style from its list properties, through
	 * paragraphSprms.
	 */
	private ByteArrayBuffer getNumberingSprm(ListStyle numberingStyle,
			int docStyleId) {
		return paragraphSprms.getStyledParagraphBytes(
				numberingStyle.getListProperties(), docStyleId);
	}

	/**
	 * Builds the paragraph property list of a paragraph style. For any slot but 0, the style's own
	 * properties are encoded as they are. For slot 0, the document defaults and the style are
	 * merged into a fresh ParagraphProperties, and that merged set is encoded.
	 */
	private ByteArrayBuffer getParagraphSprm(ParagraphStyle paragraphStyle,
			int docStyleId, EditorSession wordDocument) {
		ByteArrayBuffer buf;
		if (docStyleId != 0) {
			buf = paragraphSprms.getStyledParagraphTabs(
					paragraphStyle.getParagraphProperties(), docStyleId);
		} else {
			// wordDocument is required only for slot 0, because only that slot reads the document
			// defaults.
			if (wordDocument == null) {
				throw new AssertionError();
			}
			// Defaults are applied first and the style's properties second, so where both touch a
			// property the style's is applied last. A null source is skipped.
			ParagraphProperties props = new ParagraphProperties();
			ElementProperties defaultParaProps = wordDocument.getProperties()
					.getDefaultParagraphProperties();
			if (defaultParaProps != null) {
				defaultParaProps.applyTo((PropertiesMap) props);
			}

			defaultParaProps = paragraphStyle.getParagraphProperties();
			if (defaultParaProps != null) {
				defaultParaProps.applyTo((PropertiesMap) props);
			}
			buf = paragraphSprms.getStyledParagraphTabs(props, docStyleId);
		}
		return buf;
	}

	/**
	 * Builds the second list of a table style entry from the paragraph properties of its base
	 * region format. With no base format, a new ByteArrayBuffer(1) is returned in its place.
	 */
	private ByteArrayBuffer getTableSprm(TableStyle tableStyle, int styleId) {
		ByteArrayBuffer bytes;
		TableStyle.RegionFormat base = tableStyle.getBaseStyle();
		if (base == null) {
			bytes = new ByteArrayBuffer(1);
		} else {
			bytes = paragraphSprms.getStyledParagraphTabs(
					base.getParagraphProperties(), styleId);
		}
		return bytes;
	}

	/**
	 * Character counterpart of getParagraphSprm. Slot 0 merges the document's default span
	 * properties with the style's; any other slot encodes the style's span properties alone. Both
	 * paths pass false to buildSpanBytesFlag.
	 */
	private ByteArrayBuffer getCharacterSprm(CharacterStyle characterStyle,
			int docStyleId, EditorSession wordDocument) {
		ByteArrayBuffer buf;
		if (docStyleId != 0) {
			buf = characterSprms.buildSpanBytesFlag(
					characterStyle.getSpanProperties(), false);
		} else {
			if (wordDocument == null) {
				throw new AssertionError();
			}
			// Same order as the paragraph case: document defaults first, then the style, with null
			// sources skipped.
			SpanProperties props = new SpanProperties();

			ElementProperties span = wordDocument.getProperties()
					.getDefaultSpanProperties();
			if (span != null) {
				span.applyTo((PropertiesMap) props);
			}

			span = characterStyle.getSpanProperties();
			if (span != null) {
				span.applyTo((PropertiesMap) props);
			}
			buf = characterSprms.buildSpanBytesFlag(props, false);
		}
		return buf;
	}

	/**
	 * Builds the third list of a table style entry from the base region format's character
	 * properties. It returns a new ByteArrayBuffer(1) when there is no base format.
	 */
	private ByteArrayBuffer getTableCellSprm(TableStyle tableStyle) {
		TableStyle.RegionFormat baseStyle = tableStyle.getBaseStyle();
		if (baseStyle == null) {
			return new ByteArrayBuffer(1);
		}
		return characterSprms.buildSpanBytesFlag(
				baseStyle.getCharacterProperties(), false);
	}

	/**
	 * Builds the first list of a table style entry from the whole table style.
	 */
	private ByteArrayBuffer getTableStyleSprm(TableStyle tableStyle) {
		return tableSprms.getTableStyleBytes(tableStyle);
	}

	/**
	 * Creates the three builders from the finished styleIndexMap, so that encoded style references
	 * use output indexes. Calling it again replaces all three.
	 */
	public void initialize(ListTable listTables) {
		this.paragraphSprms = new SprmWriter(styleIndexMap, styles, listTables,
				null);
		this.tableSprms = new SprmWriter(styleIndexMap, styles, listTables,
				null);
		this.characterSprms = new CharSprmWriter(styleIndexMap);
	}

	/**
	 * Built-in identifiers keyed by lowercased style name, read by createStyleDescriptor for
	 * styles that are not custom. Some keys share an identifier: "annotation text" and "comment
	 * text" are both 30, and "normal table" and "table normal" are both 105.
	 */
	public final static HashMap<String, Integer> builtinStyleIds = new HashMap<String, Integer>();

	static {
		builtinStyleIds.put("normal", 0);

		builtinStyleIds.put("heading 1", 1);
		builtinStyleIds.put("heading 2", 2);
		builtinStyleIds.put("heading 3", 3);
		builtinStyleIds.put("heading 4", 4);
		builtinStyleIds.put("heading 5", 5);
		builtinStyleIds.put("heading 6", 6);
		builtinStyleIds.put("heading 7", 7);
		builtinStyleIds.put("heading 8", 8);
		builtinStyleIds.put("heading 9", 9);

		builtinStyleIds.put("index 1", 10);
		builtinStyleIds.put("index 2", 11);
		builtinStyleIds.put("index 3", 12);
		builtinStyleIds.put("index 4", 13);
		builtinStyleIds.put("index 5", 14);
		builtinStyleIds.put("index 6", 15);
		builtinStyleIds.put("index 7", 16);
		builtinStyleIds.put("index 8", 17);
		builtinStyleIds.put("index 9", 18);

		builtinStyleIds.put("toc 1", 19);
		builtinStyleIds.put("toc 2", 20);
		builtinStyleIds.put("toc 3", 21);
		builtinStyleIds.put("toc 4", 22);
		builtinStyleIds.put("toc 5", 23);
		builtinStyleIds.put("toc 6", 24);
		builtinStyleIds.put("toc 7", 25);
		builtinStyleIds.put("toc 8", 26);
		builtinStyleIds.put("toc 9", 27);

		builtinStyleIds.put("normal indent", 28);
		builtinStyleIds.put("footnote text", 29);
		builtinStyleIds.put("annotation text", 30);
		builtinStyleIds.put("comment text", 30);
		builtinStyleIds.put("header", 31);
		builtinStyleIds.put("footer", 32);
		builtinStyleIds.put("index heading", 33);

		builtinStyleIds.put("caption", 34);

		builtinStyleIds.put("table of figures", 35);
		builtinStyleIds.put("envelope address", 36);
		builtinStyleIds.put("envelope return", 37);
		builtinStyleIds.put("footnote reference", 38);
		builtinStyleIds.put("annotation reference", 39);
		builtinStyleIds.put("comment reference", 39);
		builtinStyleIds.put("line number", 40);
		builtinStyleIds.put("page number", 41);
		builtinStyleIds.put("endnote reference", 42);
		builtinStyleIds.put("endnote text", 43);
		builtinStyleIds.put("table of authorities", 44);
		builtinStyleIds.put("macro", 45);
		builtinStyleIds.put("toa heading", 46);
		builtinStyleIds.put("list", 47);
		builtinStyleIds.put("list bullet", 48);
		builtinStyleIds.put("list number", 49);
		builtinStyleIds.put("list 2", 50);
		builtinStyleIds.put("list 3", 51);
		builtinStyleIds.put("list 4", 52);
		builtinStyleIds.put("list 5", 53);
		builtinStyleIds.put("list bullet 2", 54);
		builtinStyleIds.put("list bullet 3", 55);
		builtinStyleIds.put("list bullet 4", 56);
		builtinStyleIds.put("list bullet 5", 57);
		builtinStyleIds.put("list number 2", 58);
		builtinStyleIds.put("list number 3", 59);
		builtinStyleIds.put("list number 4", 60);
		builtinStyleIds.put("list number 5", 61);
		builtinStyleIds.put("title", 62);
		builtinStyleIds.put("closing", 63);
		builtinStyleIds.put("signature", 64);
		builtinStyleIds.put("default paragraph font", 65);
		builtinStyleIds.put("body text", 66);
		builtinStyleIds.put("body text indent", 67);
		builtinStyleIds.put("list continue", 68);
		builtinStyleIds.put("list continue 2", 69);
		builtinStyleIds.put("list continue 3", 70);
		builtinStyleIds.put("list continue 4", 71);
		builtinStyleIds.put("list continue 5", 72);
		builtinStyleIds.put("message header", 73);
		builtinStyleIds.put("subtitle", 74);
		builtinStyleIds.put("salutation", 75);
		builtinStyleIds.put("date", 76);
		builtinStyleIds.put("body text first indent", 77);
		builtinStyleIds.put("body text first indent 2", 78);
		builtinStyleIds.put("note heading", 79);

		builtinStyleIds.put("body text 2", 80);
		builtinStyleIds.put("body text 3", 81);
		builtinStyleIds.put("body text indent 2", 82);
		builtinStyleIds.put("body text indent 3", 83);
		builtinStyleIds.put("block text", 84);
		builtinStyleIds.put("hyperlink", 85);
		builtinStyleIds.put("followedhyperlink", 86);
		builtinStyleIds.put("strong", 87);
		builtinStyleIds.put("emphasis", 88);
		builtinStyleIds.put("document map", 89);
		builtinStyleIds.put("plain text", 90);
		builtinStyleIds.put("e-mail signature", 91);
		builtinStyleIds.put("html top of form", 92);
		builtinStyleIds.put("html bottom of form", 93);
		builtinStyleIds.put("normal (web)", 94);

		builtinStyleIds.put("html acronym", 95);
		builtinStyleIds.put("html address", 96);
		builtinStyleIds.put("html cite", 97);
		builtinStyleIds.put("html code", 98);
		builtinStyleIds.put("html definition", 99);
		builtinStyleIds.put("html keyboard", 100);
		builtinStyleIds.put("html preformatted", 101);
		builtinStyleIds.put("html sample", 102);
		builtinStyleIds.put("html typewriter", 103);
		builtinStyleIds.put("html variable", 104);
		builtinStyleIds.put("normal table", 105);
		builtinStyleIds.put("table normal", 105);
		builtinStyleIds.put("annotation subject", 106);
		builtinStyleIds.put("comment subject", 106);
		builtinStyleIds.put("no list", 107);

		builtinStyleIds.put("outline list 1", 108);
		builtinStyleIds.put("outline list 2", 109);
		builtinStyleIds.put("outline list 3", 110);

		builtinStyleIds.put("table simple 1", 111);
		builtinStyleIds.put("table simple 2", 112);
		builtinStyleIds.put("table simple 3", 113);

		builtinStyleIds.put("table classic 1", 114);
		builtinStyleIds.put("table classic 2", 115);
		builtinStyleIds.put("table classic 3", 116);
		builtinStyleIds.put("table classic 4", 117);

		builtinStyleIds.put("table colorful 1", 118);
		builtinStyleIds.put("table colorful 2", 119);
		builtinStyleIds.put("table colorful 3", 120);

		builtinStyleIds.put("table columns 1", 121);
		builtinStyleIds.put("table columns 2", 122);
		builtinStyleIds.put("table columns 3", 123);
		builtinStyleIds.put("table columns 4", 124);
		builtinStyleIds.put("table columns 5", 125);

		builtinStyleIds.put("table grid 1", 126);
		builtinStyleIds.put("table grid 2", 127);
		builtinStyleIds.put("table grid 3", 128);
		builtinStyleIds.put("table grid 4", 129);
		builtinStyleIds.put("table grid 5", 130);
		builtinStyleIds.put("table grid 6", 131);
		builtinStyleIds.put("table grid 7", 132);
		builtinStyleIds.put("table grid 8", 133);

		builtinStyleIds.put("table list 1", 134);
		builtinStyleIds.put("table list 2", 135);
		builtinStyleIds.put("table list 3", 136);
		builtinStyleIds.put("table list 4", 137);
		builtinStyleIds.put("table list 5", 138);
		builtinStyleIds.put("table list 6", 139);
		builtinStyleIds.put("table list 7", 140);
		builtinStyleIds.put("table list 8", 141);

		builtinStyleIds.put("table 3d effects 1", 142);
		builtinStyleIds.put("table 3d effects 2", 143);
		builtinStyleIds.put("table 3d effects 3", 144);

		builtinStyleIds.put("table contemporary", 145);
		builtinStyleIds.put("table elegant", 146);
		builtinStyleIds.put("table professional", 147);

		builtinStyleIds.put("table subtle 1", 148);
		builtinStyleIds.put("table subtle 2", 149);

		builtinStyleIds.put("table web 1", 150);
		builtinStyleIds.put("table web 2", 151);
		builtinStyleIds.put("table web 3", 152);

		builtinStyleIds.put("balloon text", 153);
		builtinStyleIds.put("table grid", 154);
		builtinStyleIds.put("table theme", 155);
		builtinStyleIds.put("placeholder text", 156);
		builtinStyleIds.put("no spacing", 157);

		builtinStyleIds.put("light shading", 158);
		builtinStyleIds.put("light list", 159);
		builtinStyleIds.put("light grid", 160);
		builtinStyleIds.put("medium shading 1", 161);
		builtinStyleIds.put("medium shading 2", 162);
		builtinStyleIds.put("medium list 1", 163);
		builtinStyleIds.put("medium list 2", 164);
		builtinStyleIds.put("medium grid 1", 165);
		builtinStyleIds.put("medium grid 2", 166);
		builtinStyleIds.put("medium grid 3", 167);
		builtinStyleIds.put("dark list", 168);
		builtinStyleIds.put("colorful shading", 169);
		builtinStyleIds.put("colorful list", 170);
		builtinStyleIds.put("colorful grid", 171);

		builtinStyleIds.put("light shading accent 1", 172);
		builtinStyleIds.put("light list accent 1", 173);
		builtinStyleIds.put("light grid accent 1", 174);
		builtinStyleIds.put("medium shading 1 accent 1", 175);
		builtinStyleIds.put("medium shading 2 accent 1", 176);
		builtinStyleIds.put("medium list 1 accent 1", 177);
		builtinStyleIds.put("revision", 178);
		builtinStyleIds.put("list paragraph", 179);
		builtinStyleIds.put("quote", 180);
		builtinStyleIds.put("intense quote", 181);
		builtinStyleIds.put("medium list 2 accent 1", 182);
		builtinStyleIds.put("medium grid 1 accent 1", 183);
		builtinStyleIds.put("medium grid 2 accent 1", 184);
		builtinStyleIds.put("medium grid 3 accent 1", 185);
		builtinStyleIds.put("dark list accent 1", 186);
		builtinStyleIds.put("colorful shading accent 1", 187);
		builtinStyleIds.put("colorful list accent 1", 188);
		builtinStyleIds.put("colorful grid accent 1", 189);
		builtinStyleIds.put("light shading accent 2", 190);
		builtinStyleIds.put("light list accent 2", 191);
		builtinStyleIds.put("light grid accent 2", 192);
		builtinStyleIds.put("medium shading 1 accent 2", 193);
		builtinStyleIds.put("medium shading 2 accent 2", 194);
		builtinStyleIds.put("medium list 1 accent 2", 195);
		builtinStyleIds.put("medium list 2 accent 2", 196);
		builtinStyleIds.put("medium grid 1 accent 2", 197);
		builtinStyleIds.put("medium grid 2 accent 2", 198);
		builtinStyleIds.put("medium grid 3 accent 2", 199);
		builtinStyleIds.put("dark list accent 2", 200);
		builtinStyleIds.put("colorful shading accent 2", 201);
		builtinStyleIds.put("colorful list accent 2", 202);
		builtinStyleIds.put("colorful grid accent 2", 203);
		builtinStyleIds.put("light shading accent 3", 204);
		builtinStyleIds.put("light list accent 3", 205);
		builtinStyleIds.put("light grid accent 3", 206);
		builtinStyleIds.put("medium shading 1 accent 3", 207);
		builtinStyleIds.put("medium shading 2 accent 3", 208);
		builtinStyleIds.put("medium list 1 accent 3", 209);
		builtinStyleIds.put("medium list 2 accent 3", 210);
		builtinStyleIds.put("medium grid 1 accent 3", 211);
		builtinStyleIds.put("medium grid 2 accent 3", 212);
		builtinStyleIds.put("medium grid 3 accent 3", 213);
		builtinStyleIds.put("dark list accent 3", 214);
		builtinStyleIds.put("colorful shading accent 3", 215);
		builtinStyleIds.put("colorful list accent 3", 216);
		builtinStyleIds.put("colorful grid accent 3", 217);
		builtinStyleIds.put("light shading accent 4", 218);
		builtinStyleIds.put("light list accent 4", 219);
		builtinStyleIds.put("light grid accent 4", 220);
		builtinStyleIds.put("medium shading 1 accent 4", 221);
		builtinStyleIds.put("medium shading 2 accent 4", 222);
		builtinStyleIds.put("medium list 1 accent 4", 223);
		builtinStyleIds.put("medium list 2 accent 4", 224);
		builtinStyleIds.put("medium grid 1 accent 4", 225);
		builtinStyleIds.put("medium grid 2 accent 4", 226);
		builtinStyleIds.put("medium grid 3 accent 4", 227);
		builtinStyleIds.put("dark list accent 4", 228);
		builtinStyleIds.put("colorful shading accent 4", 229);
		builtinStyleIds.put("colorful list accent 4", 230);
		builtinStyleIds.put("colorful grid accent 4", 231);
		builtinStyleIds.put("light shading accent 5", 232);
		builtinStyleIds.put("light list accent 5", 233);
		builtinStyleIds.put("light grid accent 5", 234);
		builtinStyleIds.put("medium shading 1 accent 5", 235);
		builtinStyleIds.put("medium shading 2 accent 5", 236);
		builtinStyleIds.put("medium list 1 accent 5", 237);
		builtinStyleIds.put("medium list 2 accent 5", 238);
		builtinStyleIds.put("medium grid 1 accent 5", 239);
		builtinStyleIds.put("medium grid 2 accent 5", 240);
		builtinStyleIds.put("medium grid 3 accent 5", 241);
		builtinStyleIds.put("dark list accent 5", 242);
		builtinStyleIds.put("colorful shading accent 5", 243);
		builtinStyleIds.put("colorful list accent 5", 244);
		builtinStyleIds.put("colorful grid accent 5", 245);
		builtinStyleIds.put("light shading accent 6", 246);
		builtinStyleIds.put("light list accent 6", 247);
		builtinStyleIds.put("light grid accent 6", 248);
		builtinStyleIds.put("medium shading 1 accent 6", 249);
		builtinStyleIds.put("medium shading 2 accent 6", 250);
		builtinStyleIds.put("medium list 1 accent 6", 251);
		builtinStyleIds.put("medium list 2 accent 6", 252);
		builtinStyleIds.put("medium grid 1 accent 6", 253);
		builtinStyleIds.put("medium grid 2 accent 6", 254);
		builtinStyleIds.put("medium grid 3 accent 6", 255);
		builtinStyleIds.put("dark list accent 6", 256);
		builtinStyleIds.put("colorful shading accent 6", 257);
		builtinStyleIds.put("colorful list accent 6", 258);
		builtinStyleIds.put("colorful grid accent 6", 259);
		builtinStyleIds.put("subtle emphasis", 260);
		builtinStyleIds.put("intense emphasis", 261);
		builtinStyleIds.put("subtle reference", 262);
		builtinStyleIds.put("intense reference", 263);
		builtinStyleIds.put("book title", 264);
		builtinStyleIds.put("bibliography", 265);
		builtinStyleIds.put("toc heading", 266);
	}

	/**
	 * Fills a StyleDescriptor for one style, translating style references through indexMap. Custom
	 * styles, and names missing from builtinStyleIds, get 0xFFE as the built-in identifier. The
	 * type and LEVEL_MASK_LOW values follow the class: paragraph 1 and 2, character 2 and 1, table
	 * 3 and 3, list 4 and 1. Any other Style subclass leaves both at their initial values.
	 */
	private StyleDescriptor createStyleDescriptor(
			Style style, SparseIntArray indexMap) {
		StyleDescriptor descriptor = new StyleDescriptor();

		if (!style.isCustomStyle()) {
			Integer it = builtinStyleIds.get(style.getName().toLowerCase());
			if (it == null) {
				descriptor.istd = StyleDescriptor.ISTD_MASK.setShortValue(
						descriptor.istd, (short) 0xFFE);
			} else {
				descriptor.istd = StyleDescriptor.ISTD_MASK.setShortValue(
						descriptor.istd, it.shortValue());
			}
		} else {
			descriptor.istd = StyleDescriptor.ISTD_MASK.setShortValue(
					descriptor.istd, (short) 0xFFE);
		}

		if (style instanceof ParagraphStyle) {
			descriptor.styleType = StyleDescriptor.STYLE_TYPE_MASK.setShortValue(descriptor.styleType, (short) 1);
			descriptor.packedInfo = StyleDescriptor.LEVEL_MASK_LOW.setShortValue(descriptor.packedInfo, (short) 2);

			// The next style is written only when it is set and has an output index. Otherwise the
			// field keeps its initial value.
			int nextStyle = ((ParagraphStyle) style).getNextStyleIndex();
			if (nextStyle != -1) {
				nextStyle = indexMap.get(nextStyle, -1);
				if (nextStyle != -1) {
					descriptor.packedInfo = StyleDescriptor.FONT_ID_MASK.setShortValue(
							descriptor.packedInfo, (short) (nextStyle));
				}
			}
			// The linked style goes into nextStyleIndex through ISTD_NIL_MASK, again only when it
			// maps to an output index.
			int linkedStyle = ((ParagraphStyle) style).getLinkedStyleIndex();
			if (linkedStyle != -1) {
				linkedStyle = indexMap.get(linkedStyle, -1);
				if (linkedStyle != -1) {
					descriptor.nextStyleIndex = StyleDescriptor.ISTD_NIL_MASK.setShortValue(
							descriptor.nextStyleIndex, (short) (linkedStyle));
				}
			}
		} else if (style instanceof CharacterStyle) {
			descriptor.styleType = StyleDescriptor.STYLE_TYPE_MASK.setShortValue(descriptor.styleType, (short) 2);
			descriptor.packedInfo = StyleDescriptor.LEVEL_MASK_LOW.setShortValue(descriptor.packedInfo, (short) 1);

			int linkedStyle = ((CharacterStyle) style).getLinkedStyleIndex();
			if (linkedStyle != -1) {
				linkedStyle = indexMap.get(linkedStyle);
				descriptor.nextStyleIndex = StyleDescriptor.ISTD_NIL_MASK.setShortValue(
						descriptor.nextStyleIndex, (short) (linkedStyle));
			}

		} else if (style instanceof TableStyle) {
			descriptor.styleType = StyleDescriptor.STYLE_TYPE_MASK.setShortValue(descriptor.styleType, (short) 3);
			descriptor.packedInfo = StyleDescriptor.LEVEL_MASK_LOW.setShortValue(descriptor.packedInfo, (short) 3);
		} else if (style instanceof ListStyle) {
			descriptor.styleType = StyleDescriptor.STYLE_TYPE_MASK.setShortValue(descriptor.styleType, (short) 4);
			descriptor.packedInfo = StyleDescriptor.LEVEL_MASK_LOW.setShortValue(descriptor.packedInfo, (short) 1);
		}

		// The based-on style is looked up with a -1 default. With no base, or a base without an
		// output index, 0xFFF is stored. A style based on sheet index 4, which sits in slot 12,
		// gets 12.
		int basedOnWord = indexMap.get(style.getBasedOnIndex(),
				-1);
		if (basedOnWord == -1) {
			basedOnWord = 0xFFF;
		}
		descriptor.styleType = StyleDescriptor.BASED_ON_MASK.setShortValue(descriptor.styleType, (short) basedOnWord);
		// Five style attributes map to flag bits one to one, under the mask names defined in
		// StyleDescriptor: hidden, semi-hidden, auto-redefine, unhide-when-used and locked.
		descriptor.flags = StyleDescriptor.UNDEFINED_LOCKED.setShortBoolean(descriptor.flags, style.isHidden());
		descriptor.flags = StyleDescriptor.HAS_LIST_FLAG.setShortBoolean(descriptor.flags, style.isSemiHidden());
		descriptor.flags = StyleDescriptor.AUTO_UPDATE_FLAG.setShortBoolean(descriptor.flags, style.isAutoRedefine());
		descriptor.flags = StyleDescriptor.CUSTOM_FLAG.setShortBoolean(descriptor.flags, style.isUnhideWhenUsed());
		descriptor.flags = StyleDescriptor.PRIMARY_FLAG.setShortBoolean(descriptor.flags, style.isLocked());
		// Property 1207 is read as a BooleanProperty and sets AUTO_SPACE_FLAG only when the style
		// has it. Otherwise that bit keeps its initial value.
		BooleanProperty quickFormatProperty = (BooleanProperty) style.getProperty(1207);
		if(quickFormatProperty != null){
			descriptor.flags = StyleDescriptor.AUTO_SPACE_FLAG.setShortBoolean(descriptor.flags, quickFormatProperty.getValue());
		}

		// The style's priority is narrowed to short and stored under PARAGRAPH_INDEX_MASK.
		descriptor.paragraphPropertyIndex = StyleDescriptor.PARAGRAPH_INDEX_MASK.setShortValue(descriptor.paragraphPropertyIndex, (short) style.getPriority());

		return descriptor;
	}

	/**
	 * Writes one style entry preceded by its 2-byte size.
	 *
	 * @return number of bytes written, including the 2-byte size prefix
	 * @throws IOException
	 */
	private int writeStyle(OleOutputStream stream, int docStyleID, Style style,
			StyleDescriptor descr, EditorSession wordDocument)
			throws IOException {
		// The start position is kept so that the bytes actually written can be checked against the
		// computed size at the end.
		int startPos = (int) stream.position();
		ByteArrayBuffer firstGrpprl = null;
		ByteArrayBuffer secondGrpprl = null;
		ByteArrayBuffer thirdGrpprl = null;
		int cpx = 0;
		// cpx counts the bytes after the 2-byte size prefix. Each property list costs a 2-byte
		// length, its bytes, and one pad byte when the length is odd, matching writeGrpprl. A
		// paragraph style carries a paragraph list then a character list, hence 4 for two length
		// fields.
		if (style instanceof ParagraphStyle) {
			firstGrpprl = getParagraphSprm((ParagraphStyle) style, docStyleID,
					wordDocument);
			secondGrpprl = getCharacterSprm((CharacterStyle) style, docStyleID,
					wordDocument);
			// Lists of 5 and 4 bytes give 4 + 5 + 4 = 13. Add 1 pad byte for the odd first list,
			// giving 14 before the descriptor and name are added.
			cpx = (short) (4 + firstGrpprl.getLength() + secondGrpprl.getLength());
			if ((firstGrpprl.getLength() & 1) != 0) {
				cpx++;
			}
			if ((secondGrpprl.getLength() & 1) != 0) {
				cpx++;
			}
		} else if (style instanceof CharacterStyle) {
			firstGrpprl = getCharacterSprm((CharacterStyle) style, docStyleID,
					wordDocument);
			// Character and list styles carry a single list, so only one 2-byte length is counted.
			cpx = (short) (2 + firstGrpprl.getLength());
			if ((firstGrpprl.getLength() & 1) != 0) {
				cpx++;
			}
		} else if (style instanceof TableStyle) {
			// Table styles carry three lists in this order: the table-style list, the base
			// paragraph list and the base character list. Each is counted with its own length
			// field and pad byte.
			firstGrpprl = getTableStyleSprm((TableStyle) style);
			cpx = (short) (2 + firstGrpprl.getLength());
			if ((firstGrpprl.getLength() & 1) != 0) {
				cpx++;
			}
			secondGrpprl = getTableSprm((TableStyle) style, docStyleID);
			cpx += (short) (2 + secondGrpprl.getLength());
			if ((secondGrpprl.getLength() & 1) != 0) {
				cpx++;
			}
			thirdGrpprl = getTableCellSprm((TableStyle) style);
			cpx += (short) (2 + thirdGrpprl.getLength());
			if ((thirdGrpprl.getLength() & 1) != 0) {
				cpx++;
			}
		} else if (style instanceof ListStyle) {
			firstGrpprl = getNumberingSprm((ListStyle) style, docStyleID);
			cpx = (short) (2 + firstGrpprl.getLength());
			if ((firstGrpprl.getLength() & 1) != 0) {
				cpx++;
			}
		}
		// 18-byte descriptor plus the UTF-16 name with its length and terminator
		cpx += (style.getName().length() + 2) * 2 + 18;

		// The computed size is also stored in upxHeaderFlags, so it appears twice: as the prefix
		// and inside the descriptor. getName().length() counts UTF-16 code units, two bytes each
		// in UTF-16LE. Continuing the example, "Normal" adds (6 + 2) * 2 + 18 = 34, for cpx 48.
		descr.upxHeaderFlags = (short) cpx;

		// After the prefix come six shorts, one int and one short: 18 bytes, the same value
		// writeStyleSheet declares as cbSTDBaseInFile.
		stream.writeShort((short) cpx);
		stream.writeShort(descr.istd);
		stream.writeShort(descr.styleType);
		stream.writeShort(descr.packedInfo);
		stream.writeShort(descr.upxHeaderFlags);
		stream.writeShort(descr.flags);
		stream.writeShort(descr.nextStyleIndex);
		stream.writeInt(descr.fileOffset);
		stream.writeShort(descr.paragraphPropertyIndex);

		stream.writeNameWithTerminator(style.getName(), "UTF-16LE");
		// Each of the four style branches above sets the first list; a style matching none of them
		// arrives here without one.
		if (firstGrpprl == null) {
			throw new AssertionError();
		}
		writeGrpprl(stream, firstGrpprl);

		if (secondGrpprl != null) {
			writeGrpprl(stream, secondGrpprl);
		}

		if (thirdGrpprl != null) {
			writeGrpprl(stream, thirdGrpprl);
		}
		int endPos = (int) stream.position();

		// The written length must equal cpx plus the prefix: 50 bytes in the running example. A
		// mismatch means the size arithmetic and the writers disagree, and it throws
		// AssertionError.
		if ((endPos - startPos) != cpx + 2) {
			throw new AssertionError();
		}
		return cpx + 2;
	}

	/**
	 * Writes the whole table and returns its byte count. Styles come from
	 * wordDocument.getProperties(), while slots and counts come from the constructor's sheet, so
	 * the two must match index for index. The header comes first, then fixed slots 0 to 14, then
	 * each unslotted style in sheet order, so an entry's position equals its output index.
	 */
	public int writeStyleSheet(OleOutputStream stream,
			EditorSession wordDocument) throws IOException {
		StyleSheet styles = wordDocument.getProperties();
		// cbStshi counts the header bytes after this size field. Eleven shorts (22 bytes) plus 156
		// four-byte entries (624 bytes) give 646.
		int cbStshi = 646;
		stream.writeShort((short) cbStshi);
		// cstd is 15 fixed slots plus one for each style outside them, the same styles the
		// constructor numbered from 15.
		int rgSize = 15;

		for (int i = 0; i < styles.getStyleCount(); i++) {
			if (!usedStyleIds.contains(i)) {
				rgSize++;
			}
		}

		// cstd
		stream.writeShort((short) rgSize);
		// cbSTDBaseInFile
		stream.writeShort((short) 0x12);
		// fStdStylenamesWritten
		stream.writeShort((short) 0x01);
		// stiMaxWhenSaved
		stream.writeShort((short) 0x9C);
		// istdMaxFixedWhenSaved
		stream.writeShort((short) 0x0F);
		// nVerBuiltInNamesWhenSaved
		stream.writeShort((short) 0x00);
		// rgftcStandardChpStsh
		stream.writeShort((short) 0x00);
		stream.writeShort((short) 0x00);
		stream.writeShort((short) 0x00);
		// ftcBi
		stream.writeShort((short) 0x00);
		// cbLSD
		stream.writeShort((short) 0x04);

		// latent style data, all zero
		for (int i = 0; i < 156; i++) {
			// 156 entries of cbLSD's 4 bytes each, the same count as stiMaxWhenSaved (0x9C).
			stream.writeInt(0x00);
		}

		// The running total starts at the header size and grows by each entry's size. The 2-byte
		// cbStshi prefix is added on return.
		int fixedEnds = cbStshi;

		for (int i = 0; i < 15; i++) {

			// An empty slot is written as a zero size prefix and nothing else, two bytes each.
			if (styleIndexes[i] != -1) {
				Style style = styles.getStyle(styleIndexes[i]);
				StyleDescriptor descr = createStyleDescriptor(style,
						styleIndexMap);
				// The slot number is passed as docStyleID, so the entry in slot 0 gets its lists
				// merged with the document defaults.
				int lenAdd = writeStyle(stream, i, style, descr, wordDocument);
				fixedEnds += lenAdd;
			} else {
				stream.writeShort((short) 0);
				fixedEnds += 2;
			}
		}

		// Same walk and counter as in the constructor, so offsets here equals the output index
		// styleIndexMap holds for style i.
		int offsets = 15;
		for (int i = 0; i < styles.getStyleCount(); i++) {
			if (!usedStyleIds.contains(i)) {
				Style style = styles.getStyle(i);
				StyleDescriptor descr = createStyleDescriptor(style,
						styleIndexMap);
				int lenAdd = writeStyle(stream, offsets, style, descr,
						wordDocument);
				fixedEnds += lenAdd;
				offsets++;
			}
		}
		// Suppose slots 0 and 10 hold entries of 50 and 40 bytes and the other 13 slots are empty.
		// The total is 2 + 646 + 50 + 40 + 26 = 764.
		return fixedEnds + 2;
	}

	/**
	 * Writes one property list as an unsigned 16-bit length, then the bytes, then a zero pad byte
	 * when the length is odd, so the list always takes an even number of bytes. writeStyle's size
	 * arithmetic depends on this exact layout.
	 */
	private void writeGrpprl(OleOutputStream ret, ByteArrayBuffer grpprl)
			throws IOException {
		// grpprl length
		int numBytes = grpprl.getLength();
		// The length must fit the unsigned 16-bit field; a longer list throws AssertionError
		// before anything is written.
		if (numBytes > 0xFFFF) {
			throw new AssertionError();
		}
		ret.writeUnsignedShort(numBytes);
		ret.write(grpprl.getBuffer(), 0, grpprl.getLength());
		if ((numBytes & 1) != 0) {
			// for alignment
			ret.writeByte((byte) 0);
		}
	}

}
