/*
 * Turns paragraph, table and table-style properties into sprm byte sequences in the inherited
 * output buffer, which every public get method resets and then returns, so each result is
 * overwritten by the next call. Paragraph and table methods begin with a 16-bit style index mapped
 * through styleIndexMap, with defaultStyleIndex as the fallback, then write paragraph properties
 * and tabs, and table methods append level and row sprms. When a result exceeds
 * PapxFkpWriter.getMaxSize, writeSubStream appends everything after the style index to the end of
 * outputStream and leaves an offset sprm in its place. Table row properties are moved out the same
 * way, built in tempBuffer while it stands in for output.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.TabStop;
import com.lanrobex.office.word.formatting.TabsProperty;
import com.lanrobex.office.word.reader.Table;
import com.lanrobex.office.word.picture.CellDescriptor;
import com.lanrobex.office.word.reader.ByteStream.SeekOrigin;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.StyleSheet;
import com.lanrobex.office.word.tablestyle.TableStyle;
import com.lanrobex.util.ByteArrayBuffer;

import java.io.IOException;

public class SprmWriter extends SprmWriterBase {

	int flags;
	/**
	 * Scratch buffer that temporarily replaces output while writeTableStructure(int, Table) builds
	 * row properties; it is reset once they are stored.
	 */
	ByteArrayBuffer tempBuffer = new ByteArrayBuffer(512);
	/**
	 * Receives out-of-line property blocks; storeBytes always appends at its end and returns the
	 * start position as the offset.
	 */
	OleOutputStream outputStream;
	/**
	 * Maps stylesheet style indices to the indices written into sprms; lookups use -1 as the
	 * not-found marker.
	 */
	SparseIntArray styleIndexMap;
	/**
	 * Mapped index of the stylesheet's default paragraph style, written whenever properties carry
	 * no style index.
	 */
	int defaultStyleIndex;
	StyleSheet styleSheet;
	ListTable listTables;

	static final boolean debug = false;

	/**
	 * Translates a TabStop type 0 to 6 into the 3-bit justification code; types 0 and 1 both give
	 * 0, code 5 is never produced, and types outside 0 to 6 give 0.
	 */
	private static final int[] tabJustifications = new int[] { 0, 0, 1, 2, 3,
			4, 6 };
	/**
	 * Added to the running cell boundary in writeCellDescriptors for cells lacking an absolute
	 * (type 2) width.
	 */
	private static short defaultCellWidth = 4000;

	/**
	 * Both maps must be non-null; the default style is resolved once by name, then by stylesheet
	 * index, then through styleIndexMap.
	 */
	public SprmWriter(SparseIntArray styleIndexMap, StyleSheet styleSheet,
			ListTable listTables, OleOutputStream stream) {
		this.outputStream = stream;
		if (styleIndexMap == null)
			throw new AssertionError();
		if (styleSheet == null)
			throw new AssertionError();
		this.listTables = listTables;
		this.styleIndexMap = styleIndexMap;
		this.styleSheet = styleSheet;
		ParagraphStyle defaultStyle = styleSheet.getDefaultParagraphStyle();
		int defaultStyleId = styleSheet.getStyleIndex(defaultStyle.getName());
		// SparseIntArray.get returns 0 for a missing key, so an unmapped default style gives index
		// 0.
		defaultStyleIndex = styleIndexMap.get(defaultStyleId);
	}

	/**
	 * Writes a count byte, then every tab position as a 16-bit value, then one descriptor byte per
	 * tab in the same order.
	 */
	private void writeTabs(TabsProperty tabs) {
		int count = tabs.size();

		output.writeLowByte((short) count);
		for (int i = 0; i < count; i++) {
			TabStop tab = (TabStop) tabs.get(i);

			short position = (short) tab.getPosition();
			output.writeShort(position);
		}
		for (int i = 0; i < count; i++) {
			TabStop tab = (TabStop) tabs.get(i);
			int index = tab.getType();

			if (index < 0)
				index = 0;
			if (index < 0 || index > tabJustifications.length - 1)
				index = 0;
			else
				index = tabJustifications[index];

			// Leader is length minus one, clamped at 0, so lengths 0 and 1 both give leader 0.
			int leader = tab.getLength() - 1;

			if (leader < 0)
				leader = 0;

			// Leader goes in bits 3 to 5 and justification in bits 0 to 2; type 3 with length 2
			// gives (1 << 3) | 2 = 0x0A.
			output.writeByte((byte) ((leader & 7) << 3 | index & 7));
		}
	}

	/**
	 * Requires a table and a level of at least 1; the extra 0x244B flag is written only for levels
	 * above 1.
	 */
	private void writeTableLevel(int level, Table table) {
		if (table == null)
			throw new AssertionError();
		if (level <= 0)
			throw new AssertionError();

		writeFlag(0x2416, true);

		writeSprmInt(0x6649, level);

		if (level > 1)
			writeFlag(0x244B, true);
	}

	/**
	 * Writes one 0xD62F sprm per present border of cell base, covering cells base to base+1, with
	 * a distinct mask bit per property id; absent borders write nothing.
	 */
	private void writeParagraphBorders(int base, ElementProperties props) {
		writeBorder(base, (byte) 1,
				(BorderProperty) props.getProperty(508));
		writeBorder(base, (byte) 2,
				(BorderProperty) props.getProperty(510));
		writeBorder(base, (byte) 4,
				(BorderProperty) props.getProperty(509));
		writeBorder(base, (byte) 8,
				(BorderProperty) props.getProperty(511));
		writeBorder(
				base,
				(byte) 16,
				(BorderProperty) props.getProperty(520));
		writeBorder(
				base,
				(byte) 32,
				(BorderProperty) props.getProperty(521));
	}

	private void writeCellProperties(Table table) {
		int count = table.cells.size();
		for (int i = 0; i < count; i++)
			writeParagraphBorders(i, table.cells.get(i));
	}

	/**
	 * Each shading sprm holds at most 22 cells (the last range stops at 63), so two sets of three
	 * opcodes are written; with 30 cells only ranges 0 to 22 and 22 to 30 produce output.
	 */
	private void writeShadings(Table table) {
		writeShading(table, 0, 22, 0xD612);
		writeShading(table, 22, 44, 0xD616);
		writeShading(table, 44, 63, 0xD60C);

		writeShading(table, 0, 22, 0xD670);
		writeShading(table, 22, 44, 0xD671);
		writeShading(table, 44, 63, 0xD672);
	}

	/**
	 * The first pass writes 0xD635 for every cell that has a width, mapping type 2 to 3, 1 to 2, 3
	 * to 1 and others to 0; the second pass writes 0x7623 only for types 1 and 2.
	 */
	private void writeCellWidths(Table table) {
		int count = table.cells.size();
		for (int i = 0; i < count; i++) {
			ElementProperties cell = table.cells.get(i);
			PreferredWidth width = (PreferredWidth) cell
					.getProperty(503);
			if (width == null)
				continue;
			output.writeShort((short) 0xd635);
			// Length 5 counts the two cell bounds, the type byte and the 16-bit value.
			output.writeByte((byte) 5);
			output.writeByte((byte) i);
			output.writeByte((byte) (i + 1));

			if (width.getType() == 2) {
				output.writeByte((byte) 3);
			} else if (width.getType() == 1) {
				output.writeByte((byte) 2);
			} else if (width.getType() == 3) {
				output.writeByte((byte) 1);
			} else {
				output.writeByte((byte) 0);
			}
			output.writeShort((short) width.getValue());
		}
		for (int i = 0; i < count; i++) {
			ElementProperties cell = table.cells.get(i);
			PreferredWidth width = (PreferredWidth) cell
					.getProperty(503);
			if (width == null)
				continue;
			if (width.getType() != 2 && width.getType() != 1)
				continue;
			output.writeShort((short) 0x7623);
			output.writeByte((byte) i);
			output.writeByte((byte) (i + 1));
			output.writeShort((short) width.getValue());
		}

	}

	/**
	 * The length of this sprm is known only after writeTableFormat, so a zero placeholder byte is
	 * written first and patched by seeking back.
	 */
	private void writeNestedTableFormat(int type, TableStyle.RegionFormat style) {

		if (style == null)
			return;

		output.writeShort((short) 0xd66a);

		int startPos = output.position();

		output.writeByte((byte) 0);

		output.writeUnsignedShort(type);

		writeTableFormat(style);

		int endPos = output.position();

		// Go back and fill in the length byte.
		output.seek(startPos);
		// Counts bytes after the length byte, including the 16-bit type; startPos 10 and endPos 30
		// give 19.
		output.writeLowByte((short) (endPos - (startPos + 1)));
		// Restores the end position so later writes append rather than overwrite.
		output.seek(endPos);
	}

	private void writeParagraphProps(ElementProperties properties) {
		if (properties == null)
			return;

		writeByteValueSprm(properties, 208, 0x2403);
		writeByteValueSprm(properties, 208, 0x2461);

		IntProperty styleIndex = (IntProperty) properties
				.getProperty(210);
		if (styleIndex != null) {
			writeByteSprm(0x260A,
					(byte) styleIndex.getValue());
		}

		// A value of -1 or 0 writes list index 0; any other value is translated by listTables into
		// an override index, which must exist.
		IntProperty listIndex = (IntProperty) properties
				.getProperty(209);
		if (listIndex != null) {
			if (listIndex.getValue() != -1) {
				if (listTables == null)
					throw new AssertionError();

				int value = listIndex.getValue();
				if (value == 0)
					value = 0;
				else
					value = listTables.getOverrideIndex(value);

				if (value == -1)
					throw new AssertionError();

				if (value == -1)
					value = 0;

				writeWordSprm(0x460B, value);
			} else {
				writeWordSprm(0x460B, 0);
			}
		}

		writeWordPropSprm(properties, 201, 0x840E);
		writeWordPropSprm(properties, 201, 0x845D);
		writeWordPropSprm(properties, 200, 0x840F);
		writeWordPropSprm(properties, 200, 0x845E);
		writeWordPropSprm(properties, 202, 0x8411);
		writeWordPropSprm(properties, 202, 0x8460);
		IntProperty lineSpacing = (IntProperty) properties
				.getProperty(206);
		IntProperty lineRule = (IntProperty) properties
				.getProperty(205);
		// The line spacing sprm holds a 16-bit value and a 16-bit flag, with a missing rule
		// counted as 0. Rule 0 writes the value with flag 1; rule 2 writes 65536 minus the value
		// (240 gives 65296) with flag 0; other rules write the value with flag 0.
		if (lineSpacing != null) {
			int lineRuleVal = lineRule != null ? lineRule.getValue() : 0;

			output.writeShort((short) 0x6412);

			switch (lineRuleVal) {
			case 0:
				output.writeUnsignedShort(lineSpacing.getValue());
				output.writeUnsignedShort(0x0001);
				break;
			case 2:
				output.writeUnsignedShort(65536 - lineSpacing.getValue());
				output.writeUnsignedShort(0);
				break;
			default:
				output.writeUnsignedShort(lineSpacing.getValue());
				output.writeUnsignedShort(0);
				break;
			}

		}

		writeWordPropSprm(properties, 203, 0xA413);
		writeWordPropSprm(properties, 204, 0xA414);

		// Each border property goes out twice, once under a short opcode and once under a sized
		// one.
		writeBorderSprm(properties, 214, 0x6424);

		writeBorderSprmSized(properties, 214, 0xC64E);

		writeBorderSprm(properties, 216, 0x6425);

		writeBorderSprmSized(properties, 216, 0xC64F);

		writeBorderSprm(properties, 215, 0x6426);

		writeBorderSprmSized(properties, 215, 0xC650);

		writeBorderSprm(properties, 217, 0x6427);

		writeBorderSprmSized(properties, 217, 0xC651);

		writeBorderSprm(properties, 218, 0x6428);

		writeBorderSprmSized(properties, 218, 0xC652);

		writeShadeSprm(properties, 213, 211, 212, 0xC64D);

		writeBoolByte(properties, 220, 0x2441);
	}

	/**
	 * Writes a 0xD634 sprm of 6 bytes: cells 0 to 1, the region mask, then type 3 with the value,
	 * or type 0 with 0 when the width type is 0.
	 */
	private void writeWidthProp(PreferredWidth width, int region) {
		if (width == null)
			return;
		output.writeShort((short) 0xd634);
		output.writeByte((byte) 6);
		output.writeByte((byte) 0);
		output.writeByte((byte) 1);
		output.writeByte((byte) region);

		if (width.getType() != 0) {
			output.writeByte((byte) 3);
			output.writeShort((short) width.getValue());
		} else {
			output.writeByte((byte) 0);
			output.writeShort((short) 0);
		}
	}

	/**
	 * Property ids 1003, 1005, 1004 and 1006 map to region masks 1, 2, 4 and 8; absent widths are
	 * skipped.
	 */
	private void writeTableWidths(ElementProperties tableProperties) {
		if (tableProperties == null)
			return;
		PreferredWidth width = (PreferredWidth) tableProperties
				.getProperty(1003);
		writeWidthProp(width, 1);

		width = (PreferredWidth) tableProperties
				.getProperty(1005);
		writeWidthProp(width, 2);
		width = (PreferredWidth) tableProperties
				.getProperty(1004);
		writeWidthProp(width, 4);
		width = (PreferredWidth) tableProperties
				.getProperty(1006);
		writeWidthProp(width, 8);
	}

	/**
	 * End is clipped to the cell count. Each cell adds 10 bytes (foreground int, background int,
	 * pattern short), so 22 cells give length 220; a null cell uses 0xFF000000 for both colours
	 * and pattern 0.
	 */
	private void writeShading(Table table, int start, int end, int type) {
		int count = table.cells.size();
		end = count < end ? count : end;
		int size = end - start;
		if (size <= 0)
			return;

		output.writeShort((short) type);
		output.writeLowByte((short) (size * 10));
		for (int i = start; i < end; i++) {

			ElementProperties cell = table.cells.get(i);

			int pattern;
			int backColor;
			int foreColor;

			if (cell == null) {

				// Default values.
				pattern = 0;
				backColor = 0xFF000000;
				foreColor = 0xFF000000;
			} else {
				// Pattern
				IntProperty patternProp = (IntProperty) cell
						.getProperty(517);
				if (patternProp == null) {
					pattern = 0;
				} else {
					// The pattern value indexes SHADE_PATTERN_MAP directly, so it must be within
					// that table's range.
					pattern = SHADE_PATTERN_MAP[patternProp.getValue()];
				}

				// Background color

				backColor = getColorValue(cell, 516);

				// Foreground color

				foreColor = getColorValue(cell, 515);

			}

			output.writeInt(foreColor);
			output.writeInt(backColor);
			output.writeUnsignedShort(pattern);

		}
	}

	/**
	 * Everything after the first two bytes, the style index written first by
	 * writeParagraphPropsWithStyle, is stored out of line; output is then rebuilt as that style
	 * index followed by a 0x6646 offset sprm.
	 */
	private void writeSubStream(ElementProperties properties)
			throws IOException {
		int size = 2;
		final int skip = size;
		// Move the properties out and refer to them by offset.
		int offset = storeBytes(output, skip);
		output.reset();
		writeStyleIndex(properties);
		writeSprmInt(0x6646, offset);
	}

	/**
	 * Requires at least one byte after skip. A 300-byte buffer with skip 2 appends count 298 and
	 * the 298 bytes, and returns the end position from before the write.
	 */
	private int storeBytes(ByteArrayBuffer buffer, final int skip)
			throws IOException {
		if (buffer.getLength() - skip <= 0)
			throw new AssertionError();
		// skip bytes in the beginning (number of bytes in prl's)

		outputStream.seek(SeekOrigin.end, 0);

		int offset = (int) outputStream.position();
		final int size = buffer.getLength() - skip;

		outputStream.writeUnsignedShort(size);
		outputStream.write(buffer.getBuffer(), skip, buffer.getLength() - skip);
		return offset;
	}

	/**
	 * Writes no style index and never moves bytes out of line, unlike the style-index table
	 * methods.
	 */
	public ByteArrayBuffer getParagraphBytes(ElementProperties props) {
		output.reset();

		writeParagraphProps(props);

		writeParagraphTabs(props);

		return output;
	}

	/**
	 * Prefixes the caller's raw style id, which is not mapped through styleIndexMap.
	 */
	public ByteArrayBuffer getStyledParagraphBytes(ElementProperties props,
			int styleId) {
		output.reset();

		output.writeShort((short) styleId);

		writeParagraphProps(props);

		writeParagraphTabs(props);

		return output;
	}

	/**
	 * The length byte counts the zero byte, the count byte and 3 bytes per tab; 2 tabs give 8.
	 */
	private void writeParagraphTabs(ElementProperties props) {
		if (props == null)
			return;
		TabsProperty tabs = (TabsProperty) props
				.getProperty(221);
		if (tabs != null) {
			int count = tabs.size();

			output.writeShort((short) 0xc615);

			count = count * 3 + 2;
			output.writeLowByte((short) count);

			output.writeLowByte((short) 0);

			writeTabs(tabs);
		}
	}

	/**
	 * A level of at least 1 is required; oversize results are moved out of line by writeSubStream.
	 */
	public ByteArrayBuffer getTableBytes(ElementProperties props,
			int tableLevel, Table table) throws IOException {
		output.reset();

		writeParagraphPropsWithStyle(props);

		writeTableLevel(tableLevel, table);

		if (output.getLength() > PapxFkpWriter.getMaxSize()) {
			writeSubStream(props);
		}

		return output;
	}

	/**
	 * A level of 0 or below writes no level sprms, so this also serves paragraphs outside tables.
	 */
	public ByteArrayBuffer getParagraphBytesWithLevel(
			ElementProperties properties, int level) throws IOException {
		output.reset();

		writeParagraphPropsWithStyle(properties);

		if (level > 0) {
			writeFlag(0x2416, true);

			writeSprmInt(0x6649, level);
		}

		if (output.getLength() > PapxFkpWriter.getMaxSize()) {
			writeSubStream(properties);
		}

		return output;
	}

	/**
	 * The style index must come first, because writeSubStream keeps exactly the first two bytes.
	 */
	private void writeParagraphPropsWithStyle(ElementProperties props) {
		writeStyleIndex(props);

		writeParagraphProps(props);

		writeTabsAlt(props);
	}

	public ByteArrayBuffer getTableBytesWithLevel(ElementProperties properties,
			int level, Table table) throws IOException {
		output.reset();

		writeParagraphPropsWithStyle(properties);

		writeTableStructure(level, table);

		if (output.getLength() > PapxFkpWriter.getMaxSize()) {
			writeSubStream(properties);
		}

		return output;

	}

	/**
	 * Same layout as writeParagraphTabs under opcode 0xC60D.
	 */
	private void writeTabsAlt(ElementProperties props) {
		if (props == null)
			return;
		TabsProperty tabs = (TabsProperty) props
				.getProperty(221);
		if (tabs != null) {
			int count = tabs.size();

			output.writeShort((short) 0xc60d);

			count = count * 3 + 2;
			output.writeLowByte((short) count);

			output.writeLowByte((short) 0);

			writeTabs(tabs);
		}
	}

	public ByteArrayBuffer getStyledParagraphTabs(ElementProperties props,
			int styleId) {
		output.reset();

		output.writeShort((short) styleId);

		writeParagraphProps(props);

		writeTabsAlt(props);

		return output;
	}

	private void writeParagraphFlag(ElementProperties properties) {
		writeBoolByte(properties, ElementType2.CANT_SPLIT, 0x3404);
	}

	/**
	 * Row properties are stored out of line only when outputStream is set; the flag, level and
	 * table sprms are written inline in both cases.
	 */
	private void writeTableStructure(int level, Table table) throws IOException {
		if (table == null)
			throw new AssertionError();
		if (level <= 0)
			throw new AssertionError();

		if (outputStream != null) {

			// Row properties are stored in the output stream and referenced
			// by offset.
			ByteArrayBuffer temp = this.output;
			// output must point back at the original buffer before writeSprmInt, or the 0x646B
			// offset sprm would land in tempBuffer.
			this.output = tempBuffer;
			writeTableStructure(table, level);
			int offset4 = storeBytes(output, 0);
			this.output = temp;

			// Reset so the next table's row properties start empty.
			tempBuffer.reset();

			writeSprmInt(0x646B, offset4);

		}
		writeFlag(0x2416, true);
		writeFlag(0x2417, true);

		writeSprmInt(0x6649, level);

		if (level > 1) {
			writeFlag(0x244B, true);

			writeFlag(0x244C, true);
		}

		writeTableProps(table);
	}

	/**
	 * Height type comes from 1103, and -1 (absent) writes nothing. Type 0 writes 0, type 1 writes
	 * the height from 1102 negated (720 gives -720), and other types write it unchanged.
	 */
	private void writeTableRowHeight(Table table) {
		int heightType = table.rowProperties
				.getInt(1103, -1);
		if (heightType != -1) {
			output.writeShort((short) 0x9407);
			if (heightType == 0) {
				output.writeShort((short) 0);
			} else if (heightType == 1) {
				int dxaRow = table.rowProperties.getInt(1102,
						0);
				output.writeShort((short) -dxaRow);
			} else {
				int dxaRow = table.rowProperties.getInt(1102,
						0);

				output.writeShort((short) dxaRow);
			}
		}
	}

	/**
	 * Writes sized border sprms for ids 508 to 513, 520 and 521, one opcode each.
	 */
	private void writeTableBorders(ElementProperties props) {
		if (props == null)
			return;

		writeBorderSprmSized(props, 508, 0xD47F);

		writeBorderSprmSized(props, 509, 0xD680);

		writeBorderSprmSized(props, 510, 0xD681);

		writeBorderSprmSized(props, 511, 0xD682);

		writeBorderSprmSized(props, 512, 0xD683);

		writeBorderSprmSized(props, 513, 0xD684);

		writeBorderSprmSized(props, 520, 0xD685);

		writeBorderSprmSized(props, 521, 0xD686);
	}

	/**
	 * Property 0 must be in styleIndexMap; a null props or missing property writes
	 * defaultStyleIndex.
	 */
	private void writeStyleIndex(ElementProperties props) {
		IntProperty styleIndex = props != null ? ((IntProperty) props
				.getProperty(0)) : null;

		if (styleIndex != null) {

			short index = (short) styleIndexMap.get(styleIndex.getValue(), -1);

			if (index == -1)
				throw new AssertionError();
			if (index != -1)
				output.writeShort(index);
			else
				output.writeShort((short) defaultStyleIndex);

		} else {
			output.writeShort((short) defaultStyleIndex);
		}

	}

	/**
	 * Writes nothing when all six borders are absent; otherwise the 48-byte sprm lists left,
	 * bottom, top, right, vertical, horizontal in that order.
	 */
	private void writeBorderSet(ElementProperties props) {
		if (props == null)
			return;

		BorderProperty left = (BorderProperty) props
				.getProperty(1007);
		BorderProperty top = (BorderProperty) props
				.getProperty(1008);
		BorderProperty right = (BorderProperty) props
				.getProperty(1010);
		BorderProperty bottom = (BorderProperty) props
				.getProperty(1009);
		BorderProperty horz = (BorderProperty) props
				.getProperty(1012);
		BorderProperty vert = (BorderProperty) props
				.getProperty(1011);

		if (left == null && bottom == null && right == null && top == null
				&& vert == null && horz == null)
			return;

		output.writeShort((short) 0xd613);
		output.writeByte((byte) 48);

		writeBorderValue(left);
		writeBorderValue(bottom);
		writeBorderValue(top);
		writeBorderValue(right);
		writeBorderValue(vert);
		writeBorderValue(horz);
	}

	private void writeBorder(int base, byte mask, BorderProperty props) {
		if (props == null)
			return;
		output.writeShort((short) 0xd62f);
		// Length 11 covers the two cell bounds, the mask and the border value.
		output.writeByte((byte) 11);
		output.writeByte((byte) base);
		output.writeByte((byte) (base + 1));
		output.writeByte(mask);

		writeBorderValue(props);
	}

	/**
	 * Border sprms come from the region's character properties, while the border set and widths
	 * come from its table properties.
	 */
	private void writeTableFormat(TableStyle.RegionFormat style) {
		writeBorderSet(style.getTableProperties());
		writeTableBorders(style.getCharacterProperties());
		writeTableWidths(style.getTableProperties());
	}

	/**
	 * Indent from 1002 is truncated to 16 bits. Values below -38 are clamped to -38 and the rest
	 * written as a second sprm: -100 writes -38, then extra 62.
	 */
	private void writeTableIndent(ElementProperties table) {
		PreferredWidth width = (PreferredWidth) table
				.getProperty(1002);

		if (width != null) {
			int extra = 0;
			int left = (short) width.getValue();

			// Indents below -38 are split off into a second sprm.
			if (left < -38) {
				extra = -left - 38;
				left += extra;
			}

			output.writeShort((short) 0x9601);
			output.writeShort((short) left);
			if (extra != 0) {
				output.writeShort((short) -27134);
				output.writeShort((short) extra);
			}
		}

	}

	private void writeTableProps(Table table) {

		// Descriptors cover all cells, from 0 to the cell count.
		writeCellDescriptors(table, 0, table.cells.size(), 0xD608);

		writeTableRowHeight(table);

		writeTableIndent(table.tableProperties);

		// Property 1017 is written under two opcodes.
		writeBoolWord(table.tableProperties, 1017,
				0x560B);

		writeBoolWord(table.tableProperties, 1017,
				0x5664);
		writeBorderSet(table.tableProperties);
		writeTableWidthProp(table.tableProperties);

		writeParagraphFlag(table.rowProperties);

		writeShadeSprm(table.tableProperties, 1016,
				1014, 1015, 0xD660);

		writeShadings(table);
	}

	/**
	 * Builds the row-property block that writeTableStructure(int, Table) stores out of line;
	 * per-cell borders and shading go here as well.
	 */
	private void writeTableStructure(Table table, int level) {

		writeFlag(0x2416, true);
		writeFlag(0x2417, true);

		writeSprmInt(0x6649, level);

		if (level > 1) {
			writeFlag(0x244B, true);
			writeFlag(0x244C, true);
		}

		writeTableIndent(table.tableProperties);

		// Every cell is inserted with width 360 before writeCellWidths overrides the widths that
		// are set.
		writeInsertColumns(table.cells.size(), 360);

		writeCellWidths(table);

		IntProperty styleIndex = (IntProperty) table.tableProperties
				.getProperty(0);

		if (styleIndex != null) {

			// The table style must be mapped; its index is written under 0x563A.
			short index = (short) styleIndexMap.get(styleIndex.getValue(), -1);

			if (index == -1)
				throw new AssertionError();
			if (index != -1) {
				output.writeShort((short) 0x563A);
				output.writeShort(index);
			}

		}

		writeTableRowHeight(table);

		writeBoolWord(table.tableProperties, 1017,
				0x560B);

		writeBoolWord(table.tableProperties, 1017,
				0x5664);

		writeTableWidthProp(table.tableProperties);

		writeParagraphFlag(table.rowProperties);

		writeShadeSprm(table.tableProperties, 1016,
				1014, 1015, 0xD660);

		writeBorderSet(table.tableProperties);

		writeCellProperties(table);

		writeShadings(table);

	}

	/**
	 * The base style is written inline without a wrapper; each region goes in its own 0xD66A sprm
	 * tagged 0 for the whole table, then bits 1 through 2048, and absent regions are skipped.
	 */
	public ByteArrayBuffer getTableStyleBytes(TableStyle tableStyle) {
		output.reset();

		TableStyle.RegionFormat baseStyle = tableStyle.getBaseStyle();

		if (baseStyle != null) {
			writeTableFormat(baseStyle);
		}

		writeNestedTableFormat(0, tableStyle.getWholeTableStyle());

		writeNestedTableFormat(1, tableStyle.getFirstRowStyle());

		writeNestedTableFormat(2, tableStyle.getFirstColStyle());

		writeNestedTableFormat(4, tableStyle.getLastRowStyle());

		writeNestedTableFormat(8, tableStyle.getLastColStyle());

		writeNestedTableFormat(16, tableStyle.getBand1HorzStyle());

		writeNestedTableFormat(32, tableStyle.getBand2HorzStyle());

		writeNestedTableFormat(64, tableStyle.getBand1VertStyle());

		writeNestedTableFormat(128, tableStyle.getBand2VertStyle());

		writeNestedTableFormat(256, tableStyle.getCornerStyle(0));

		writeNestedTableFormat(512, tableStyle.getCornerStyle(1));

		writeNestedTableFormat(1024, tableStyle.getCornerStyle(2));

		writeNestedTableFormat(2048, tableStyle.getCornerStyle(3));

		return output;
	}

	/**
	 * Width type 3 writes a one-byte 0x3615 sprm with value 1 instead of a width sprm.
	 */
	private void writeTableWidthProp(ElementProperties table) {
		PreferredWidth width = (PreferredWidth) table.getProperty(1000);
		if (width != null) {
			if (width.getType() != 3) {
				writeWidthSprm(table, 1000, 0xF614);
			} else {
				output.writeShort((short) 0x3615);
				output.writeByte((byte) 1);
			}
		}
	}

	private void writeCellDescriptors(Table table, int start, int end, int prm) {
		int count = table.cells.size();
		end = count < end ? count : end;
		int size = end - start;
		if (size <= 0)
			return;

		output.writeShort((short) prm);
		// For 3 cells, cb is 2 + 8 + 60 = 70.
		int cb = 2 + 2 * (count + 1) + count * 20;
		output.writeUnsignedShort(cb);

		output.writeLowByte((short) count);

		// Boundaries start at an absolute (type 2) indent, or 0 otherwise, and accumulate; with
		// indent 100 and cells of 2000 (type 2) and no width, they are 100, 2100 and 6100.
		int x = 0;
		PreferredWidth width = (PreferredWidth) table.tableProperties
				.getProperty(1002);
		if (width != null && width.getType() == 2)
			x = (short) width.getValue();

		output.writeShort((short) x);
		for (int i = 0; i < count; i++) {
			ElementProperties elementProperties = table.cells.get(i);
			width = (PreferredWidth) elementProperties
					.getProperty(503);
			if (width == null)
				x += defaultCellWidth;
			else if (width.getType() != 2)
				x += defaultCellWidth;
			else
				x += width.getValue();

			output.writeShort((short) x);
		}

		CellDescriptor descriptor = new CellDescriptor();

		// The descriptor maps width type 2 to 3, 1 to 2 and 3 to 1; it is reset after each cell so
		// no value carries over.
		for (int i = 0; i < count; i++) {
			ElementProperties elementProperties = table.cells.get(i);
			width = (PreferredWidth) elementProperties
					.getProperty(503);
			if (width != null) {
				if (width.getType() != 2) {
					if (width.getType() != 1) {
						if (width.getType() == 3)
							descriptor.setType((short) 1);
					} else {
						descriptor.setType((short) 2);
					}
				} else {
					descriptor.setType((short) 3);
				}
				descriptor.setValue((short) width.getValue());
			}
			descriptor.write(output);
			descriptor.reset();
		}
	}

	/**
	 * Writes start 0, the cell count as one byte and the 16-bit width.
	 */
	private void writeInsertColumns(int size, int width) {
		output.writeShort((short) 0x7621);
		output.writeByte((byte) 0);
		output.writeByte((byte) size);

		output.writeShort((short) width);
	}

}
