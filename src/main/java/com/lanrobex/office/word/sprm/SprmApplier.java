/*
 * Decodes Word binary property-modifier lists (grpprls) and writes their effects into paragraph,
 * table, row and cell property maps. Each sprm starts with a 16-bit code: bits 13–15 pick the
 * operand size rule and bits 10–12 give the sprm type. Type 1 sprms go through applyParagraphSprm
 * and type 5 sprms through applyTableSprm. After each handler call, the stream is moved to the
 * operand's end, so a handler that reads less than its operand does not throw the loop off. Some
 * paragraph sprms hold only an offset into a separate data stream; the length-prefixed grpprl
 * found there is applied recursively, and activeDataOffsets stops re-entry at an offset already
 * being applied. Table sprms write to a live TableContext or, when it is null, to the formats of a
 * TableFormatResolver.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.PropertiesMap;
import com.lanrobex.office.word.formatting.TabStop;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.formatting.TabsProperty;
import com.lanrobex.office.word.reader.ByteArrayStream;
import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.ByteStream.SeekOrigin;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.reader.TableContext;
import com.lanrobex.office.word.reader.TableFormatResolver;
import com.lanrobex.office.word.reader.records.WordRecordBase.WordVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;

/**
 * One instance holds one document model plus the recursion guard set, and that plain HashSet is
 * shared by every call made on the instance.
 */
public class SprmApplier extends SprmReaderBase {

    // tab justification codes indexed by the jc bits of a tab descriptor
    static int[] tabJustifications = { 1, 2, 3, 4, 5, 1, 6 };

    // data stream offsets whose grpprl is currently being applied
    private final Set<Integer> activeDataOffsets = new HashSet<Integer>();

    // the document model under the name the sprm handlers use
    private final DocumentModel lookupTables;

    /**
     * Lookup used by readBorder to turn a one-byte border code into a border type; codes at or
     * past its length fall back to type 2.
     */
    static final int[] borderTypes = BORDER_TYPES;

    /**
     * The model goes to the base reader and is also kept as lookupTables, which the handlers use
     * for style index mapping and for the document's format version.
     */
    public SprmApplier(DocumentModel doc) {
        super(doc);
        lookupTables = doc;
    }

    // Names the handlers use for the readers of SprmReaderBase.

    private void writeBorderProps(ByteStream stream, PropertiesMap props, int propName) throws IOException {
        readBorder(stream, props, propName);
    }

    private void writeBorderProps48(ByteStream stream, PropertiesMap props, int propName) throws IOException {
        readBorderOptional(stream, props, propName);
    }

    private void writeShadingProps(ByteStream stream, PropertiesMap props, int pattern, int fore, int back) throws IOException {
        readShadeSprm(stream, props, pattern, fore, back);
    }

    private void writeShading80Props(ByteStream stream, PropertiesMap props, int pattern, int fore, int back) throws IOException {
        readShd80Sprm(stream, props, pattern, fore, back);
    }

    private static void applyShading80(short shd80, PropertiesMap props, int pattern, int fore, int back) {
        setShadeFromShd80(shd80, props, pattern, fore, back);
    }

    private static void applyShading(int foreColor, int backColor, short ipat, PropertiesMap props, int pattern, int fore, int back) {
        setShadeFromColors(foreColor, backColor, ipat, props, pattern, fore, back);
    }

    private static BorderProperty brc80ToBorder(int brc80) {
        return decodeBorder(brc80);
    }

    private BorderProperty readBorderDescriptor(ByteStream stream) throws IOException {
        return readBorderFromStream(stream);
    }

    /**
     * Applies a paragraph grpprl (no style id) to props.
     */
    public void apply(ByteStream stream, ByteStream dataStream, DocumentFlags props) throws IOException {
        // The stream must already sit on the first sprm, because no leading style id is read here,
        // unlike readParagraphProps.
        applyParagraphSprms(stream, dataStream, props);
    }

    /**
     * The data stream holds a signed 16-bit byte count followed by that many grpprl bytes. A count
     * of zero, a negative count or a count above 16290 returns null, and callers then skip the
     * entry. For example, a count word of 12 copies the next 12 bytes into a new in-memory stream.
     */
    protected ByteArrayStream readGrpprl(ByteStream dataStream, int offset) throws IOException {
        if (dataStream != null) {
            // Holding the lock on the data stream keeps the seek and the two reads together
            // against other code that synchronizes on the same stream object.
            synchronized (dataStream) {
                dataStream.seek(ByteStream.SeekOrigin.begin, offset);
                short cbGrpprl = dataStream.getShort();
                if (cbGrpprl <= 0 || cbGrpprl > 16290)
                    return null;               
                byte[] buf = new byte[cbGrpprl];
                dataStream.read(buf);
                return new ByteArrayStream(buf);
            }            
        }
        else {
            // A null data stream makes this assertion throw an AssertionFailedError, so the null
            // return below is reached only after a rejected count.
            Assert.fail();
        }            
        return null;
    }

    @Override
    protected int getSprmSize(ByteStream stream, byte spra, short ispmd)
            throws IOException {
        // Size rule 6 is variable-length and the size prefix is read here. For ispmd -10744 the
        // size is an unsigned 16-bit word minus one, so a word of 16 gives 15. Every other code,
        // -14835 included, uses one unsigned byte. After this call the stream sits at the operand.
        if (spra == 6) {
            if (ispmd == -10744) {
                return stream.readUnsignedShort() - 1;
            } else if (ispmd == -14835) {
                return (int) stream.readUnsignedByte();
            }
            return (int) stream.readUnsignedByte();
        }
        return super.getSprmSize(stream, spra, ispmd);
    }

    private void applyJustification(ByteStream stream,
            ParagraphProperties paragraphProps) throws IOException {
        // The byte is signed, so values of 4 and up are clamped to 3 (7 becomes 3), while negative
        // values pass through unchanged before being stored under key 208.
        byte byteParam = stream.readByte();
        if (byteParam >= 4) {
            byteParam = 3;
        }
        paragraphProps.putProperty(208, IntProperty.of(byteParam));
    }

    /**
     * With no live table, the table properties come from the style's table format and are created
     * and stored there on first use, so later sprms for the same style add to one object. With a
     * table, its cell state properties are used instead.
     */
    private final TableProperties getTableProps(TableContext table,
            TableFormatResolver style) {
        TableProperties tableProps;
        if (table == null) {
            tableProps = (TableProperties) style.getTableFormat()
                    .getTableProps();
            if (tableProps == null) {
                tableProps = new TableProperties();
                style.getTableFormat().putTableProps(tableProps);
            }
        } else {
            tableProps = table.getCellStateProperties();
        }
        return tableProps;
    }

    /**
     * Same lazy-create pattern for row properties: an ElementType2 is kept in the style's table
     * format when table is null; otherwise the context's row properties are returned.
     */
    private final ElementType2 getCellProps(TableContext table,
            TableFormatResolver style) {
        ElementType2 rowProps;
        if (table == null) {
            rowProps = (ElementType2) style.getTableFormat().getRowProps();
            if (rowProps == null) {
                rowProps = new ElementType2();
                style.getTableFormat().putRowProps(rowProps);
            }
        } else {
            rowProps = table.getRowProperties();
        }
        return rowProps;
    }

    private void applyCellBorders(ByteStream stream, TableContext table,
            int sprmSize) throws IOException {
        // All seven operand bytes are read before the range check, so the stream ends in the same
        // place whether or not any cell is written.
        short firstCell = stream.readUnsignedByte();
        short lastCell = stream.readUnsignedByte();
        short apply = stream.readUnsignedByte();
        int brc80 = stream.getInt();
        BorderProperty border = brc80ToBorder(brc80);
        // An invalid range or a border that decodes to NIL_BORDER writes nothing. Otherwise, for
        // cells firstCell up to lastCell - 1, mask bits 1, 2, 4 and 8 set keys 508, 510, 509 and
        // 511. For example, a mask of 5 sets keys 508 and 509.
        if (!table.isValidRange(firstCell, lastCell)
                || border == BorderProperty.NIL_BORDER) {
            return;
        }
        for (int cell = firstCell; cell < lastCell; cell++) {
            CellProperties cellProps = table.getCell(cell);
            if ((apply & 1) != 0) {
                cellProps.putProperty(508, border);
            }
            if ((apply & 2) != 0) {
                cellProps.putProperty(510, border);
            }
            if ((apply & 4) != 0) {
                cellProps.putProperty(509, border);
            }
            if ((apply & 8) != 0) {
                cellProps.putProperty(511, border);
            }
        }
    }

    private void applyTableBorders24(ByteStream stream,
            TableProperties tableProps, int sprmSize) throws IOException {
        // Six 4-byte border entries are read in a fixed order into keys 1007, 1009, 1008, 1010,
        // 1011 and 1012, which is why the operand must be exactly 24 bytes.
        Assert.assertEquals(24, sprmSize);
        writeBorderProps(stream, tableProps, 1007);
        writeBorderProps(stream, tableProps, 1009);
        writeBorderProps(stream, tableProps, 1008);
        writeBorderProps(stream, tableProps, 1010);
        writeBorderProps(stream, tableProps, 1011);
        writeBorderProps(stream, tableProps, 1012);
    }

    private void applyCellBorderColors(ByteStream stream, TableContext table,
            int sprmSize, int borderPropertyName) throws IOException {
        Assert.assertNotNull(table);
        // The operand holds one 4-byte color per cell starting at cell 0, so a 16-byte operand
        // covers cells 0 to 3. If the table has fewer cells, nothing is read and the caller's seek
        // skips the operand.
        Assert.assertEquals(0, sprmSize % 4);
        int numCells = sprmSize / 4;
        if (table.isValidRange(0, numCells)) {
            for (int i1 = 0; i1 < numCells; i1++) {
                CellProperties props = table.getCell(i1);
                BorderProperty border = (BorderProperty) props
                        .getProperty(borderPropertyName);
                // one color per cell, read even when the cell has no border
                ColorProperty borderColor = toColor(stream.getInt());
                // Only a cell that already has a border under this key gets it replaced by a copy
                // with the same type and size and the new color. A color sprm must therefore come
                // after the sprm that set the borders, or it has no effect.
                if (border != null) {
                    BorderProperty newBorder = BorderProperty.create(
                            border.getType(), border.getSize(), borderColor);
                    props.putProperty(borderPropertyName, newBorder);
                }
            }
            return;
        }
    }

    private void applyTableBorders48(ByteStream stream,
            TableProperties tableProps, int sprmSize) throws IOException {
        // Same key order as the 24-byte form, but each of the six entries is 8 bytes long and is
        // read through the optional-border reader.
        Assert.assertEquals(48, sprmSize);
        writeBorderProps48(stream, tableProps, 1007);
        writeBorderProps48(stream, tableProps, 1009);
        writeBorderProps48(stream, tableProps, 1008);
        writeBorderProps48(stream, tableProps, 1010);
        writeBorderProps48(stream, tableProps, 1011);
        writeBorderProps48(stream, tableProps, 1012);
    }

    private void applyCellFitText(ByteStream stream, TableContext table)
            throws IOException {
        Assert.assertNotNull(table);
        short firstCell = stream.readUnsignedByte();
        short lastCell = stream.readUnsignedByte();
        // On an invalid range, the flag byte stays unread and the caller's seek to the operand end
        // skips it. On a valid range, a nonzero byte becomes true under key 502 for cells
        // firstCell up to lastCell - 1.
        if (table.isValidRange(firstCell, lastCell)) {
            short fitText = stream.readByte();
            BooleanProperty bp = BooleanProperty.of(fitText != 0);
            for (int idx = firstCell; idx < lastCell; idx++) {
                table.getCell(idx).putProperty(502, bp);
            }
            return;
        }
    }

    /**
     * Vertical alignment codes 0 and 1 map to 0 and 1. Code 2 maps to 3, and every other code
     * maps to 0.
     */
    private void applyCellVerticalAlign(ByteStream stream, TableContext table)
            throws IOException {
        Assert.assertNotNull(table);
        short itcFirst = stream.readUnsignedByte();
        short itcLim = stream.readUnsignedByte();
        // All three bytes are read before the range check, so nothing is left unread when the
        // range is rejected.
        short vertAlign = stream.readUnsignedByte();
        if (table.isValidRange(itcFirst, itcLim)) {
            IntProperty vertAlignment;
            if (vertAlign == 0) {
                vertAlignment = IntProperty.of(0);
            } else if (vertAlign == 1) {
                vertAlignment = IntProperty.of(1);
            } else if (vertAlign == 2) {
                vertAlignment = IntProperty.of(3);
            } else {
                vertAlignment = IntProperty.of(0);
            }

            // A single IntProperty instance is stored for every cell in the half-open range.
            for (int i1 = itcFirst; i1 < itcLim; i1++) {
                table.getCell(i1).putProperty(514, vertAlignment);
            }
            return;
        }
    }

    private void applyStyleSprms(ByteStream stream, TableFormatResolver style,
            int sprmArgSize) throws IOException {
        // The condition value is handed to setTableFormatKind before any inner sprm runs, so the
        // inner sprms land in the format selected by that kind.
        short condition = stream.getShort();
        style.setTableFormatKind(condition);
        // The budget starts at the operand size minus the 2-byte condition. Each pass subtracts
        // the inner sprm's full length, code and size prefix included, measured from beginSprmPos.
        // For example, an inner sprm with a 2-byte code and a 1-byte operand takes 3 bytes, so a
        // budget of 10 drops to 7.
        int leftBytes = sprmArgSize - 2;
        long beginSprmPos = stream.position();
        while (leftBytes > 0) {
            short ispmd = stream.getShort();
            byte spra = (byte) ((0xe000 & ispmd) >> 13);
            int sprmSize = getSprmSize(stream, spra, ispmd);
            byte type = (byte) ((ispmd & 0x1c00) >> 10);
            // Inner sprms must be table sprms; they are applied with a null table, so every write
            // goes to the style's formats through the lazy getters.
            Assert.assertEquals(5, type);
            long pos = stream.position();
            applyTableSprm(stream, sprmSize, ispmd, null, style);
            stream.seek(SeekOrigin.begin, sprmSize + pos);
            leftBytes -= sprmSize + pos - beginSprmPos;
            beginSprmPos = sprmSize + pos;
        }
    }

    private void removeTabs(ByteStream stream, ParagraphProperties pp,
            int sprmSize) throws IOException {
        // skip the deleted tab entries
        short cDelTabs = stream.readUnsignedByte();
        // Two arrays of cDelTabs 16-bit values are skipped, so each deleted tab takes 4 bytes. The
        // size left for addTabs subtracts the count byte and both arrays. For example, sprmSize 20
        // with 2 deleted tabs leaves 20 - (4 + 1 + 4) = 11.
        stream.seek(SeekOrigin.current, cDelTabs * 2);
        stream.seek(SeekOrigin.current, cDelTabs * 2);
        // read the added tabs
        addTabs(stream, pp, sprmSize - (cDelTabs * 2 + 1 + cDelTabs * 2));
    }

    private void applyCellShading(ByteStream stream,
            TableContext table, int sprmSize) throws IOException {
        Assert.assertNotNull(table);
        int cb = sprmSize;
        // Each cell takes one 2-byte shading word starting at cell 0, so sprmSize 8 shades cells 0
        // to 3. Each word is split by the shading helper into keys 517, 515 and 516, which are the
        // pattern, foreground and background argument slots.
        cb >>= 1;
        if (table.isValidRange(0, cb)) {
            for (int i = 0; i < cb; i++) {
                short shd80 = stream.getShort();
                applyShading80(shd80, table.getCell(i), 517, 515, 516);
            }
            return;
        }
    }

    private void applyCellShadingColors(ByteStream stream, TableContext table,
            int sprmSize) throws IOException {
        Assert.assertNotNull(table);
        short firstCell = stream.readUnsignedByte();
        short lastCell = stream.readUnsignedByte();
        // The operand is first and last cell bytes, a 4-byte foreground color, a 4-byte background
        // color and a 2-byte pattern. The same three values are applied to every cell in the
        // half-open range. On an invalid range, the colors are left for the caller's seek to skip.
        if (table.isValidRange(firstCell, lastCell)) {
            int foreColor = stream.getInt();
            int backColor = stream.getInt();
            short type = stream.getShort();
            for (int i = firstCell; i < lastCell; i++) {
                applyShading(foreColor, backColor, type, table.getCell(i),
                        517, 515, 516);
            }
            return;
        }
    }

    private void applyCellSprmRange(ByteStream stream, TableContext table,
            short baseIdx, int sprmSize) throws IOException {
        Assert.assertNotNull(table);
        // each shading entry takes 10 bytes
        int count = sprmSize / 10;
        // Cells run from baseIdx up to baseIdx plus the entry count. For example, baseIdx 22 with
        // a 50-byte operand gives 5 entries, for cells 22 to 26. Table operations 112, 113 and 114
        // pass bases 0, 22 and 44.
        applyCellShadingRange(stream, table, baseIdx, (short) (count + baseIdx));
    }

    private void applyCellShadingRange(ByteStream stream, TableContext table,
            short fromIdx, short toIdx) throws IOException {
        // Entries are read one per cell in cell order, and nothing is read unless the whole range
        // is valid in the table.
        if (table.isValidRange(fromIdx, toIdx)) {
            for (int i = fromIdx; i < toIdx; i++) {
                writeShadingProps(stream, table.getCell(i), 517, 515, 516);
            }
            return;
        }
    }

    public void applyParagraphSprm(ByteStream stream, ByteStream dataStream,
            int sprmSize, short ispmd, DocumentFlags props) throws IOException {
        // The stream sits at the operand, and the caller moves it to the operand end afterwards. A
        // case may read less than sprmSize, but by the caller's assertion never more.
        byte operation = (byte) (ispmd & 0x01ff);

        switch (operation) {
        case 0: {
            // The document's own style id is mapped through the model's style table before it is
            // stored under key 0, so key 0 holds the mapped index.
            int docStyleID = stream.getShort();
            int styleID = lookupTables.getStyleIndex(docStyleID);
            props.paragraphProps.putProperty(0, IntProperty.of(styleID));
            break;
        }
        case 1: {
            break;
        }
        case 2: {
            // A signed byte is added to the stored style id under key 0. With no style id stored
            // yet, the operand stays unread and the caller's seek skips it.
            IntProperty styleIDProp = (IntProperty) props.paragraphProps
                    .getProperty(0);
            if (styleIDProp != null) {
                int intStyleID = styleIDProp.getValue();
                if (intStyleID > 9 && intStyleID < 1) {
                    break;
                }
                byte paramTmp = stream.readByte();
                props.paragraphProps.putProperty(0,
                        IntProperty.of(intStyleID + paramTmp));
            }
            break;
        }
        case 3:
            // Outside Word 97, this operation's one-byte operand is skipped and nothing is stored.
            if (lookupTables.getCharacterFormats().getVersion() != WordVersion.word97) {
                stream.seek(SeekOrigin.current, 1);
                break;
            }
            // Word 97 falls through to the alignment sprm
        case 97: {
            applyJustification(stream, props.paragraphProps);
            break;
        }
        case 13: {
            setLineSpacingCompact(stream, props.paragraphProps, sprmSize);
            break;
        }
        case 10: {
            byte byteParam = stream.readByte();
            props.paragraphProps.putProperty(210, IntProperty.of(byteParam));
            break;
        }
        case 11: {
            // A zero operand or the value (short) 63489 stores -1 under key 209. Any other
            // negative value is negated first, so -3 becomes 3, then mapped through getColorIndex.
            // A mapped result of -1 leaves key 209 as it was.
            short docLfo = stream.getShort();
            if (docLfo == 0 || docLfo == (short) 63489) {
                // lfo is invalid, set it to -1.
                props.paragraphProps.putProperty(209, IntProperty.of(-1));
                break;
            }
            if (docLfo < 0) {
                docLfo = (short) -docLfo;
            }
            int lfo = lookupTables.getColorIndex(docLfo);
            if (lfo != -1) {
                props.paragraphProps.putProperty(209, IntProperty.of(lfo));
            }
            break;
        }
        case 14: {
            // The operand is always consumed so the stream stays in step, but only Word 97
            // documents store it under key 201; operation 93 stores the same key in every version.
            short shortParam = stream.getShort();
            if (lookupTables.getCharacterFormats().getVersion() == WordVersion.word97) {
                props.paragraphProps.putProperty(201,
                        IntProperty.of(shortParam));
            }
            break;
        }
        case 15: {
            // As with the previous case, only Word 97 stores the value, here under key 200;
            // operation 94 sets the same key in every version.
            short shortParam = stream.getShort();
            if (lookupTables.getCharacterFormats().getVersion() == WordVersion.word97) {
                props.paragraphProps.putProperty(200,
                        IntProperty.of(shortParam));
            }
            break;
        }
        case 16: {
            // For Word 97, the signed operand is added to the value under key 200, so 720 plus
            // -360 gives 360. With no prior value, nothing is stored, so this sprm must follow the
            // one that sets key 200.
            short shortParam = stream.getShort();
            if (lookupTables.getCharacterFormats().getVersion() == WordVersion.word97) {
                IntProperty tmpProp = (IntProperty) props.paragraphProps
                        .getProperty(200);
                if (tmpProp != null) {
                    int newLeft = shortParam + tmpProp.getValue();
                    props.paragraphProps.putProperty(200,
                            IntProperty.of(newLeft));
                }
            }
            break;
        }
        case 17: {
            short shortParam = stream.getShort();
            props.paragraphProps.putProperty(202, IntProperty.of(shortParam));
            break;
        }
        case 18: {
            setLineSpacing(stream, props.paragraphProps);
            break;
        }
        case 19: {
            // Read as unsigned, so 0xFFFF is stored as 65535 rather than -1; the next case treats
            // key 204 the same way.
            int intParam = stream.readUnsignedShort();
            props.paragraphProps.putProperty(203, IntProperty.of(intParam));
            break;
        }
        case 20: {
            int intParam = stream.readUnsignedShort();
            props.paragraphProps.putProperty(204, IntProperty.of(intParam));
            break;
        }
        case 21: {
            // The tab list here has two deleted-tab arrays; operation 13 goes through
            // setLineSpacingCompact, which skips only one.
            removeTabs(stream, props.paragraphProps, sprmSize);
            break;
        }
        case 22: {
            // Only a byte of exactly 1 sets flagA, and setting it also forces level to 1. An
            // operation 73 later in the same list can still overwrite level with its 4-byte value.
            props.flagA = stream.readByte() == 1 ? true : false;
            if (props.flagA) {
                props.level = 1;
            }
            break;
        }
        case 23: {
            // Operations 23 and 76 both write flagB, so whichever comes later in the list decides
            // its value.
            props.flagB = stream.readByte() == 1 ? true : false;
            break;
        }
        case 36: {
            // The operation-to-key pairs are 36/214, 37/216, 38/215, 39/217 and 40/218; 37 and 38
            // are not in the same order as their keys.
            writeBorderProps(stream, props.paragraphProps, 214);
            break;
        }
        case 38: {
            writeBorderProps(stream, props.paragraphProps, 215);
            break;
        }
        case 37: {
            writeBorderProps(stream, props.paragraphProps, 216);
            break;
        }
        case 39: {
            writeBorderProps(stream, props.paragraphProps, 217);
            break;
        }
        case 40: {
            writeBorderProps(stream, props.paragraphProps, 218);
            break;
        }
        case 45: {
            // Operations 45 and 77 both fill keys 213, 211 and 212 in the pattern, foreground and
            // background slots. They use the short shading reader and the full shading reader
            // respectively, so the later one in a list wins.
            writeShading80Props(stream, props.paragraphProps, 213, 211, 212);
            break;
        }
        case 65: {
            // Key 220 becomes true only for a byte of exactly 1; any other value, including 2,
            // stores false.
            byte byteParam = stream.readByte();
            props.paragraphProps.putProperty(220,
                    BooleanProperty.of(byteParam == 1));
            break;
        }
        case 70:
        case 107: {
            // the sprms are stored in the data stream at this offset
            int dataOffset = stream.getInt();
            // The grpprl found there is applied into the same props. Sprms after this one in the
            // current list can overwrite its values, and it can overwrite values set before it.
            applyDataSprm(dataStream, dataOffset, props);
            break;
        }
        case 73: {
            props.level = stream.getInt();
            break;
        }
        case 75: {
            props.flagC = stream.readByte() == 1 ? true : false;
            break;
        }
        case 76: {
            props.flagB = stream.readByte() == 1 ? true : false;
            break;
        }
        case 77: {
            writeShadingProps(stream, props.paragraphProps, 213, 211, 212);
            break;
        }
        case 78: {
            // The 8-byte border forms follow the same crossed mapping as operations 36 to 40:
            // 78/214, 79/216, 80/215, 81/217 and 82/218.
            writeBorderProps48(stream, props.paragraphProps, 214);
            break;
        }
        case 79: {
            writeBorderProps48(stream, props.paragraphProps, 216);
            break;
        }
        case 80: {
            writeBorderProps48(stream, props.paragraphProps, 215);
            break;
        }
        case 82: {
            writeBorderProps48(stream, props.paragraphProps, 218);
            break;
        }
        case 81: {
            writeBorderProps48(stream, props.paragraphProps, 217);
            break;
        }
        case 96: {
            // Operations 96, 94 and 93 store keys 202, 200 and 201 in every version, unlike
            // operations 17, 15 and 14, two of which store only for Word 97.
            props.paragraphProps.putProperty(202,
                    IntProperty.of(stream.getShort()));
            break;
        }
        case 94: {
            props.paragraphProps.putProperty(200,
                    IntProperty.of(stream.getShort()));
            break;
        }
        case 93: {
            props.paragraphProps.putProperty(201,
                    IntProperty.of(stream.getShort()));
            break;
        }
        default:
        {
            // Unknown operations skip their operand; the caller's seek to the operand end then
            // lands on the same position.
            stream.seek(SeekOrigin.current, sprmSize);
        }
            break;
        }
    }

    private void applyCellBorderDescriptor(ByteStream stream,
            TableContext table, int sprmSize) throws IOException {
        Assert.assertNotNull(table);
        // The operand is 11 bytes: first cell, last cell, an apply mask and 8 border bytes read by
        // readBorderDescriptor. Mask bits 1, 2, 4 and 8 choose keys 508, 510, 509 and 511, as in
        // applyCellBorders. A null border or an invalid range writes nothing.
        Assert.assertEquals(11, sprmSize);
        short firstCell = stream.readUnsignedByte();
        short lastCell = stream.readUnsignedByte();
        if (table.isValidRange(firstCell, lastCell)) {
            short apply = stream.readUnsignedByte();
            BorderProperty border = readBorderDescriptor(stream);
            if (border != null) {
                for (int cell = firstCell; cell < lastCell; cell++) {
                    CellProperties cellProps = table.getCell(cell);
                    if ((apply & 1) != 0) {
                        cellProps.putProperty(508, border);
                    }
                    if ((apply & 2) != 0) {
                        cellProps.putProperty(510, border);
                    }
                    if ((apply & 4) != 0) {
                        cellProps.putProperty(509, border);
                    }
                    if ((apply & 8) != 0) {
                        cellProps.putProperty(511, border);
                    }
                }
                return;
            }
        }
    }

    private void applyCellPreferredWidth(ByteStream stream,
            TableContext table, int sprmSize) throws IOException {
        Assert.assertNotNull(table);
        // The operand is 5 bytes: first and last cell, then a 3-byte width made of a type byte and
        // a 16-bit value. One PreferredWidth object is stored under key 503 for every cell in the
        // half-open range.
        Assert.assertEquals(5, sprmSize);
        short firstCell = stream.readUnsignedByte();
        short lastCell = stream.readUnsignedByte();
        if (table.isValidRange(firstCell, lastCell)) {
            PreferredWidth wp = readWidth(stream);
            for (int idx = firstCell; idx < lastCell; idx++) {
                table.getCell(idx).putProperty(503, wp);
            }
            return;
        }
    }

    protected void applyTableSprm(ByteStream stream, int sprmSize, short ispmd,
            TableContext table, TableFormatResolver style) throws IOException {
        // With a null table, as in nested style lists, table-level writes go to the style's table
        // format through getTableProps, while handlers for cell ranges assert a live table. The
        // caller moves to the operand end afterwards, so a handler that rejects a range need not
        // consume its operand. The version is fetched once for the version-gated cases.
        int operation = ispmd & 0x01ff;
        WordVersion ver = lookupTables.getCharacterFormats().getVersion();
        switch (operation) {
        case 0: {
            // The operand is always read, but only Word 97 and Word 2000 store it under key 1013;
            // operation 138 stores the same key in every version.
            short shortOp = stream.getShort();
            if (ver == WordVersion.word97 || ver == WordVersion.word2000) {
                this.getTableProps(table, style).putProperty(1013,
                        IntProperty.of(shortOp));
            }
        }
            break;
        case 1: {
            // The indent is stored as a type-2 width. Operation 2 later subtracts its operand from
            // it: an indent of 1440 followed by 108 gives 1332. Operation 2 does nothing if no
            // indent is stored yet.
            short leftIndentation = stream.getShort();
            this.getTableProps(table, style).putProperty(1002,
                    new PreferredWidth(2, leftIndentation));
            break;
        }
        case 2: {
            short gapHalf = stream.getShort();
            PreferredWidth identationProp = (PreferredWidth) this
                    .getTableProps(table, style).getProperty(1002);
            if (identationProp != null) {
                int identation = identationProp.getValue() - gapHalf;
                this.getTableProps(table, style).putProperty(1002,
                        new PreferredWidth(2, identation));
            }
            break;
        }
        case 4:
        {
            // The byte is read even with no live table, but the header flag is only written into a
            // context's row properties.
            byte byteOp = stream.readByte();
            if (table != null) {
                table.getRowProperties().putProperty(ElementType2.TABLE_HEADER,
                        BooleanProperty.of(byteOp == 1));
            }
            break;
        }
        case 5: {
            applyTableBorders24(stream, getTableProps(table, style), sprmSize);
            break;
        }
        case 7: {
            // The sign of the height chooses the kind stored under key 1103. Zero stores kind 0
            // and no height; a positive value stores kind 2 and the height; a negative value
            // stores kind 1 and the negated height, so -300 stores 1 and 300.
            short rh = stream.getShort();
            if (rh == 0)
                getCellProps(table, style).putProperty(1103, IntProperty.of(0));
            else if (rh >= 0) {
                getCellProps(table, style).putProperty(1103, IntProperty.of(2));
                getCellProps(table, style).putProperty(1102,
                        IntProperty.of(rh));
            } else {
                getCellProps(table, style).putProperty(1103, IntProperty.of(1));
                getCellProps(table, style).putProperty(1102,
                        IntProperty.of(-rh));
            }
            break;
        }
        case 8: {
            applyTableColumns(stream, table, sprmSize);
        }
            break;
        case 9: {
            // In other versions the operand is not read here, and the caller's seek skips it.
            if (ver == WordVersion.word97 || ver == WordVersion.word2000) {
                applyCellShading(stream, table, sprmSize);
            }
            break;
        }
        case 11: {
            // Operations 11 and 100 both set key 1017 to true for any nonzero operand, so a later
            // one in the list wins.
            short shortOp = stream.getShort();
            this.getTableProps(table, style).putProperty(1017,
                    BooleanProperty.of(shortOp != 0));
            break;
        }
        case 12: {
            if (ver == WordVersion.word97 || ver == WordVersion.word2000) {
                applyCellShadingColors(stream, table, sprmSize);
            }
            break;
        }
        case 18: {
            if (ver == WordVersion.word97 || ver == WordVersion.word2000) {
                // Reads the same first-cell, last-cell, two-color and pattern layout as operation
                // 12, and only for Word 97 and Word 2000.
                applyCellShadingColors(stream, table, 0);
            }
            break;
        }
        case 19: {
            applyTableBorders48(stream, this.getTableProps(table, style),
                    sprmSize);
            break;
        }
        case 20: {
            // Unlike the side-width handlers, the width is stored even when it is NIL_WIDTH.
            writeWidthProp(stream, this.getTableProps(table, style), 1000);
            break;
        }
        case 21: {
            // The one-byte operand is consumed and nothing is stored.
            stream.readByte();
            break;
        }
        case 22: {
            if (ver == WordVersion.word97 || ver == WordVersion.word2000) {
                // Same as operation 113, shading entries from cell 22 onward, but only for Word 97
                // and Word 2000.
                applyCellSprmRange(stream, table, (short) 22, sprmSize);
            }
            break;
        }
        case 26: {
            // Operations 26 to 29 recolor existing borders under keys 508, 510, 509 and 511
            // respectively.
            applyCellBorderColors(stream, table, sprmSize, 508);
            break;
        }
        case 27:
            applyCellBorderColors(stream, table, sprmSize, 510);
            break;
        case 28:
            applyCellBorderColors(stream, table, sprmSize, 509);
            break;
        case 29:
            applyCellBorderColors(stream, table, sprmSize, 511);
            break;
        case 32:
            applyCellBorders(stream, table, sprmSize);
            break;
        case 33: {
            // Reads a first index, a count and an unsigned width, and hands the insertion of cells
            // to the table context.
            setColumnWidths(stream, table);
            break;
        }
        case 35: {
            // Fills only cells that have no width yet, so widths from an earlier operation 8 are
            // kept.
            applyDefaultColumnWidths(stream, table);
            break;
        }
        case 44:
            applyCellVerticalAlign(stream, table);
            break;
        case 45:
            if (ver == WordVersion.word97 || ver == WordVersion.word2000) {
                applyCellShadingColors(stream, table, sprmSize);
            }
            break;
        case 47:
            applyCellBorderDescriptor(stream, table, sprmSize);
            break;
        case 50:
            applyCellSidesWidth(stream, table, sprmSize);
            break;
        case 51:
            applyTableWidth(stream, this.getTableProps(table,
                    style), sprmSize);
            break;
        case 52:
            applyTableSideBorders(stream, this
                    .getTableProps(table, style), sprmSize);
            break;
        case 53:
            applyCellPreferredWidth(stream, table, sprmSize);
            break;
        case 54:
            applyCellFitText(stream, table);
            break;
        case 58: {
            // The style id is mapped through the model's style table. A result of -1 leaves key 0
            // unchanged.
            int styleID = stream.readUnsignedShort();
            styleID = lookupTables.getStyleIndex(styleID);
            if (styleID != -1) {
                this.getTableProps(table, style).putProperty(0,
                        IntProperty.of(styleID));
            }
            break;
        }
        case 62:
            // Allowed only in a style context with no live table; it reads the same 6-byte
            // side-width layout as operation 52.
            Assert.assertNull(table);
            applyTableSideBorders(stream, this
                    .getTableProps(table, style), sprmSize);
            break;
        case 96: {
            writeShadingProps(stream, this.getTableProps(table, style),
                    1016, 1014, 1015);
            break;
        }
        case 97: {
            writeWidthProp(stream, this.getTableProps(table, style), 1002);
            break;
        }
        case 98:
            applyCellBorderList(stream, table, sprmSize);
            break;
        case 100: {
            short shortOp = stream.getShort();
            this.getTableProps(table, style).putProperty(1017,
                    BooleanProperty.of(shortOp != 0));
            break;
        }
        case 106:
            Assert.assertNull(table);
            // A nested conditional style list, also allowed only without a live table; the
            // condition and inner sprms are handled by applyStyleSprms.
            applyStyleSprms(stream, style, sprmSize);
            break;
        case 112:
            applyCellSprmRange(stream, table, (short) 0, sprmSize);
            break;
        case 113:
            applyCellSprmRange(stream, table, (short) 22, sprmSize);
            break;
        case 114:
            applyCellSprmRange(stream, table, (short) 44, sprmSize);
            break;
        case 124: {
            // Code 2 becomes 3 and every other value is stored as read, so unlike
            // applyCellVerticalAlign, codes above 2 are kept. The write goes to the style's
            // default cell properties, so style must not be null.
            byte va = stream.readByte();
            if (va == 2) {
                va = 3;
            }
            getStyleCellProps(style).putProperty(514, IntProperty.of(va));
            break;
        }
        case 127:
            // Operations 127 to 134 read optional borders into the style's default cell
            // properties, under keys 508, 509, 510, 511, 512, 513, 520 and 521 in operation order.
            writeBorderProps48(stream, getStyleCellProps(style), 508);
            break;
        case 128:
            writeBorderProps48(stream, getStyleCellProps(style), 509);
            break;
        case 129:
            writeBorderProps48(stream, getStyleCellProps(style), 510);
            break;
        case 130:
            writeBorderProps48(stream, getStyleCellProps(style), 511);
            break;
        case 131:
            writeBorderProps48(stream, getStyleCellProps(style), 512);
            break;
        case 132:
            writeBorderProps48(stream, getStyleCellProps(style), 513);
            break;
        case 133:
            writeBorderProps48(stream, getStyleCellProps(style), 520);
            break;
        case 134:
            writeBorderProps48(stream, getStyleCellProps(style), 521);
            break;
        case 135:
            writeShadingProps(stream, getStyleCellProps(style), 517, 515, 516);
            break;
        case 136:
            // Operations 136 and 137 pass one byte each to the table style as row and column
            // flags; they need a non-null style.
            byte r = stream.readByte();
            style.getTableStyle().setRowFlag(r);
            break;
        case 137:
            byte c = stream.readByte();
            style.getTableStyle().setColFlag(c);
            break;

        case 138: {
            short shortOp = stream.getShort();
            this.getTableProps(table, style).putProperty(1013,
                    IntProperty.of(shortOp));
            break;
        }

        default:
            break;
        }
    }

    /**
     * Reads a tab change with a single deleted-tab array: the count byte, cDelTabs skipped 16-bit
     * positions, then addTabs on the remainder. For example, sprmSize 15 with 2 deleted tabs
     * passes 15 - (4 + 1) = 10 to addTabs.
     */
    private void setLineSpacingCompact(ByteStream stream,
            ParagraphProperties pp, int sprmSize) throws IOException {
        // skip the deleted tab positions
        short cDelTabs = stream.readUnsignedByte();
        stream.seek(SeekOrigin.current, cDelTabs * 2);
        // read the added tabs
        addTabs(stream, pp, sprmSize - (cDelTabs * 2 + 1));
    }

    private void applyCellDescriptor(ByteStream stream,
            CellProperties cellProps) throws IOException {
        // A cell descriptor is 20 bytes: a 16-bit flag word, a 16-bit width, then four 4-byte
        // borders for keys 508, 510, 509 and 511.
        int flags = stream.getShort();
        short w = stream.getShort();

        // Bits 5–6 give the merge state: 3 stores 0, 1 stores 1, and other values store nothing.
        // Bits 9–11 give the width type, and bits 7–8 the vertical alignment. For example, flags
        // 0x0260 give merge 3, width type 1 (auto) and alignment 0.
        int vMerge = (flags >> 5) & 0x3;
        if (vMerge == 3) {
            cellProps.putProperty(519, IntProperty.of(0));
        }
        if (vMerge == 1) {
            cellProps.putProperty(519, IntProperty.of(1));
        }
        int widthType = (flags >> 9) & 7;
        if (widthType == 1)
            cellProps.putProperty(503, PreferredWidth.AUTO_WIDTH);
        else if (widthType == 2)
            cellProps.putProperty(503, new PreferredWidth(1, w));
        else if (widthType == 3)
            cellProps.putProperty(503, new PreferredWidth(2, w));
        int vAlign = (flags >> 7) & 0x3;
        // Alignment code 2 is stored as 3, matching the mapping in applyCellVerticalAlign, while 1
        // and 3 are stored as read.
        if (vAlign == 2) {
            vAlign = 3;
        }
        cellProps.putProperty(514, IntProperty.of(vAlign));
        writeBorderProps(stream, cellProps, 508);
        writeBorderProps(stream, cellProps, 510);
        writeBorderProps(stream, cellProps, 509);
        writeBorderProps(stream, cellProps, 511);
    }

    private void applyCellBorderList(ByteStream stream, TableContext table,
            int sprmSize) throws IOException {
        Assert.assertNotNull(table);
        int cb = sprmSize;
        // One 4-byte entry per cell, so sprmSize 12 covers cells 0 to 2. Each entry is read one
        // byte per side through the local readBorder, with a fixed size of 4 and the default
        // color.
        cb >>= 2;
        if (table.isValidRange(0, cb)) {
            for (int idx = 0; idx < cb; idx++) {
                CellProperties props = table.getCell(idx);
                props.putProperty(508, readBorder(stream));
                props.putProperty(510, readBorder(stream));
                props.putProperty(509, readBorder(stream));
                props.putProperty(511, readBorder(stream));
            }
            return;
        }
    }

    private void applyCellSidesWidth(ByteStream stream, TableContext table,
            int sprmSize) throws IOException {
        Assert.assertNotNull(table);
        // The operand is 6 bytes: first and last cell, a side mask and a 3-byte width. Mask bits
        // 1, 2, 4 and 8 choose keys 504, 506, 505 and 507, so a mask of 3 sets 504 and 506. A
        // NIL_WIDTH, from width type 0, writes nothing.
        Assert.assertEquals(6, sprmSize);
        short firstCell = stream.readUnsignedByte();
        short lastCell = stream.readUnsignedByte();
        if (table.isValidRange(firstCell, lastCell)) {
            byte cellSides = stream.readByte();
            PreferredWidth wp = readWidth(stream);
            if (wp != PreferredWidth.NIL_WIDTH) {
                for (int idx = firstCell; idx < lastCell; idx++) {
                    CellProperties props = table.getCell(idx);
                    if ((cellSides & 1) != 0) {
                        props.putProperty(504, wp);
                    }
                    if ((cellSides & 2) != 0) {
                        props.putProperty(506, wp);
                    }
                    if ((cellSides & 4) != 0) {
                        props.putProperty(505, wp);
                    }
                    if ((cellSides & 8) != 0) {
                        props.putProperty(507, wp);
                    }
                }
                return;
            }
        }
    }

    private void applyTableSideBorders(ByteStream stream,
            TableProperties props, int sprmSize) throws IOException {
        // Same 6-byte layout as applyCellSidesWidth, but the range must be exactly 0 to 1. Mask
        // bits 1, 2, 4 and 8 write table keys 1003, 1005, 1004 and 1006.
        Assert.assertEquals(6, sprmSize);
        short firstCell = stream.readUnsignedByte();
        Assert.assertEquals(0, firstCell);
        short lastCell = stream.readUnsignedByte();
        Assert.assertEquals(1, lastCell);
        byte cellSides = stream.readByte();
        PreferredWidth widthproperty = readWidth(stream);
        if (widthproperty != PreferredWidth.NIL_WIDTH) {
            if ((cellSides & 1) != 0) {
                props.putProperty(1003, widthproperty);
            }
            if ((cellSides & 2) != 0) {
                props.putProperty(1005, widthproperty);
            }
            if ((cellSides & 4) != 0) {
                props.putProperty(1004, widthproperty);
            }
            if ((cellSides & 8) != 0) {
                props.putProperty(1006, widthproperty);
            }
        }
    }

    private void applyTableWidth(ByteStream stream, TableProperties props,
            int sprmSize) throws IOException {
        // Same 6-byte layout, with the range 0 to 1 and a side mask of 15 required. Any width
        // other than NIL_WIDTH goes under key 1001.
        Assert.assertEquals(6, sprmSize);
        short firstCell = stream.readUnsignedByte();
        Assert.assertEquals(0, firstCell);
        short lastCell = stream.readUnsignedByte();
        Assert.assertEquals(1, lastCell);
        byte cellSides = stream.readByte();
        Assert.assertEquals(15, cellSides);
        PreferredWidth wp = readWidth(stream);
        if (wp != PreferredWidth.NIL_WIDTH) {
            props.putProperty(1001, wp);
        }
    }

    private void applyTableColumns(ByteStream stream, TableContext table,
            int sprmSize) throws IOException {
        Assert.assertNotNull(table);
        int cb = sprmSize;
        // The operand is a column count byte, numColumns + 1 signed boundaries, then up to
        // numColumns cell descriptors. setCellCount runs first so that getCell can reach every
        // column below.
        short numColumns = stream.readUnsignedByte();
        table.setCellCount(numColumns);
        short left = stream.getShort();
        // The first boundary becomes the table indent. Each cell's width is the difference between
        // neighbouring boundaries, so boundaries -108, 1332 and 2772 give widths 1440 and 1440.
        table.getCellStateProperties().putProperty(1002,
                new PreferredWidth(2, left));
        int idx;
        for (idx = 0; idx < numColumns; idx++) {
            short r = stream.getShort();
            table.getCell(idx).putProperty(503,
                    new PreferredWidth(2, r - left));
            left = r;
        }
        // cell descriptors follow the column boundaries
        int descriptorSize = 0x14;
        idx = 0;
        // The loop stops after numColumns descriptors or when the byte budget runs out. For
        // example, sprmSize 88 with 3 columns leaves a budget of 88 - 2 - 8 = 78, which covers all
        // three 20-byte descriptors.
        for (int bytesLeft = cb - 2 - (numColumns + 1) * 2; idx < numColumns
                && bytesLeft > 0; bytesLeft -= descriptorSize, idx++) {
            applyCellDescriptor(stream, table.getCell(idx));
        }
    }

    private void applyDefaultColumnWidths(ByteStream stream,
            TableContext table) throws IOException {
        Assert.assertNotNull(table);
        short itcFirst = stream.readUnsignedByte();
        short itcLim = stream.readUnsignedByte();
        int dxaCol = stream.readUnsignedShort();
        if (table.isValidRange(itcFirst, itcLim)) {
            for (int i1 = itcFirst; i1 < itcLim; i1++) {
                CellProperties props = table.getCell(i1);
                PreferredWidth width = (PreferredWidth) props.getProperty(503);
                // Only a cell with no width under key 503 gets dxaCol as a type-2 width; existing
                // widths are kept.
                if (width == null) {
                    PreferredWidth newWidth = new PreferredWidth(2, dxaCol);
                    props.putProperty(503, newWidth);
                }
            }
            return;
        }
    }

    private void setColumnWidths(ByteStream stream, TableContext table)
            throws IOException {
        Assert.assertNotNull(table);
        short itcFirst = stream.readUnsignedByte();
        short ctc = stream.readUnsignedByte();
        int dxaCol = stream.readUnsignedShort();
        table.insertCells(itcFirst, ctc, dxaCol);
    }

    private void writeWidthProp(ByteStream stream, PropertiesMap props,
            int propName) throws IOException {
        // Whatever readWidth returns is stored, NIL_WIDTH and AUTO_WIDTH included.
        PreferredWidth prop = readWidth(stream);
        props.putProperty(propName, prop);
    }

    public DocumentFlags readParagraphProps(ByteStream stream,
            ByteStream dataStream) throws IOException {
        DocumentFlags props = new DocumentFlags();
        // An empty stream returns fresh flags with no style id. Otherwise the 16-bit document
        // style id is mapped and stored under key 0 before the sprms, so a later operation 0 or 2
        // can replace it.
        if (!stream.isEnd()) {
            // read style id data
            int docStyleID = stream.getShort();
            int styleID = lookupTables.getStyleIndex(docStyleID);
            props.paragraphProps.putProperty(0, IntProperty.of(styleID));
            applyParagraphSprms(stream, dataStream, props);
        }
        return props;
    }

    private void applyDataSprm(ByteStream dataStream, int offset,
            DocumentFlags props) throws IOException {
        // The offset is claimed before reading, so a stored grpprl that leads back to an offset
        // already being applied returns at once instead of recursing without end. The finally
        // block releases the offset even when a handler throws, so the same offset can be applied
        // again later.
        if (!activeDataOffsets.add(offset)) {
            return;
        }
        try {
            ByteArrayStream bs = readGrpprl(dataStream, offset);
            if (bs != null) {
                applyParagraphSprms(bs, dataStream, props);
            }
        } finally {
            activeDataOffsets.remove(offset);
        }
    }

    public void applyDataStyleSprms(ByteStream dataStream, int offset,
            TableContext table, TableFormatResolver style) throws IOException {
        // Shares one guard set with applyDataSprm, so an offset being applied as a paragraph list
        // cannot also be entered as a table list until it is released.
        if (!activeDataOffsets.add(offset)) {
            return;
        }
        try {
            ByteArrayStream bs = readGrpprl(dataStream, offset);
            if (bs != null) {
                applyTableSprmsWithStyle(bs, dataStream, table, style);
            }
        } finally {
            activeDataOffsets.remove(offset);
        }
    }

    public void applyTableSprms(ByteStream stream, ByteStream dataStream,
            TableContext table) throws IOException {
        // The first two bytes are skipped, and the rest is applied as a table list with no style
        // resolver, so table-level writes go to the given context.
        stream.seek(SeekOrigin.current, 2);
        applyTableSprmsWithStyle(stream, dataStream, table, null);
    }

    public void applyParagraphSprms(ByteStream stream, ByteStream dataStream,
            DocumentFlags props) throws IOException {
        while (!stream.isEnd()) {
            // the sprm name
            short sprm;
            try {
                // An IOException on the code word ends the loop quietly, while one raised while
                // reading an operand propagates to the caller.
                sprm = stream.getShort();
            } catch (IOException e1) {
                return;
            }
            // getSprmSize also consumes any size prefix, so the position taken below marks the
            // operand start.
            byte spra = (byte) ((0xe000 & sprm) >> 13);
            int sprmSize = getSprmSize(stream, spra, sprm);
            byte type = (byte) ((sprm & 0x1c00) >> 10);
            if (type == 5) { // table sprms are only flagged here
                props.flagD = true;
                stream.seek(SeekOrigin.current, sprmSize);
                continue;
            }
            if (type == 1) {
                long pos = stream.position();
                applyParagraphSprm(stream, dataStream, sprmSize, sprm, props);
                // A paragraph handler must not consume more than sprmSize bytes; this assertion
                // catches handlers that read too much, and the seek below skips what is unread.
                Assert.assertTrue(stream.position() <= sprmSize + pos);
                stream.seek(SeekOrigin.begin, sprmSize + pos);
            } else {
                // Sprms that are neither paragraph nor table sprms are skipped whole.
                stream.seek(SeekOrigin.current, sprmSize);
            }
        }
    }

    public DocumentFlags readParagraphPropsNoStyle(ByteStream stream,
            ByteStream dataStream) throws IOException {
        // Like readParagraphProps, but the style id word is read and discarded, so key 0 is set
        // only if a sprm sets it.
        DocumentFlags props = new DocumentFlags();
        if (!stream.isEnd()) {
            // skip style id data
            stream.getShort();
            applyParagraphSprms(stream, dataStream, props);
        }
        return props;
    }

    // --------------table sprm--------------------------------------------
    public void applyTableSprmsWithStyle(ByteStream stream,
            ByteStream dataStream, TableContext table,
            TableFormatResolver style) throws IOException {
        // Once a data-stream list has been applied through operation 107, later type-5 sprms in
        // this list fall to the last branch and are skipped.
        boolean sprmPTablePropsHandled = false;
        while (!stream.isEnd()) {
            short ispmd = stream.getShort();
            byte spra = (byte) ((0xe000 & ispmd) >> 13);
            int sprmSize = getSprmSize(stream, spra, ispmd);
            byte type = (byte) ((ispmd & 0x1c00) >> 10);
            if (type == 5 && !sprmPTablePropsHandled) {
                // table sprm
                long pos = stream.position();
                applyTableSprm(stream, sprmSize, ispmd, table, style);
                stream.seek(SeekOrigin.begin, sprmSize + pos);
            } else if (type == 1) {
                // paragraph props
                long pos = stream.position();
                final byte operation = (byte) (ispmd & 0x01ff);
                // Paragraph sprms other than 70 and 107 are skipped. Those two hold a data-stream
                // offset, and the list stored there is applied as table sprms with the same table
                // and style.
                if (operation != 107 && operation != 70) {
                    if (operation != 70) {
                        stream.seek(SeekOrigin.current, sprmSize);
                    }
                } else {
                    int dataOffset = stream.getInt();
                    applyDataStyleSprms(dataStream, dataOffset, table, style);
                    // ignore other table sprm
                    if (operation == 107) {
                        sprmPTablePropsHandled = true;
                    }
                }
                // The handler must read the whole operand, so a 4-byte offset operand needs a
                // sprmSize of exactly 4.
                Assert.assertEquals(sprmSize + pos, stream.position());
                stream.seek(SeekOrigin.begin, sprmSize + pos);
            } else {
                stream.seek(SeekOrigin.current, sprmSize);
            }
        }
        // Runs at the end of each list, nested data lists included, so it can run more than once
        // for one table.
        if (table != null) {
            table.applyCellProperties();
        }
    }

    /**
     * Layout: a count byte, that many 16-bit positions, then one property byte per tab. The low 3
     * bits index tabJustifications, with 7 falling back to 1; bits 3–5 plus one give the leader
     * code, with 7 or 8 falling back to 1. For example, the byte 0x0A gives index 2, mapped to 3,
     * and leader 2. The list holds only the added tabs and is stored under key 221.
     */
    private void addTabs(ByteStream stream, ParagraphProperties pp, int size)
            throws IOException {
        // read tab descriptor from stream
        short cAddTabs = stream.readUnsignedByte();
        // read the offsets of tabs
        short[] widths = new short[cAddTabs];
        int i;
        for (i = 0; i < cAddTabs; i++) {
            widths[i] = stream.getShort();
        }

        ArrayList<TabStop> tabs = new ArrayList<TabStop>();
        // read the properties of tabs
        for (i = 0; i < cAddTabs; i++) {
            byte tabProps = stream.readByte();

            int jc = tabProps & 0x7;
            if (jc < tabJustifications.length) {
                jc = tabJustifications[jc];
            } else {
                jc = 1;
            }
            int tabLC = ((tabProps & 0x38) >> 3) + 1;
            if (tabLC > 6) {
                tabLC = 1;
            }
            TabStop tab = new TabStop(jc, widths[i], tabLC);
            tabs.add(tab);
        }
        TabsProperty tp = new TabsProperty(tabs);
        pp.putProperty(221, tp);
    }

    private BorderProperty readBorder(ByteStream stream) throws IOException {
        short t = stream.readUnsignedByte();
        int type = 2;
        // Codes outside the table's length give border type 2. Size is always 4 and color is the
        // default, so only the type comes from the stream.
        if (t >= 0 && t < borderTypes.length) {
            type = borderTypes[t];
        }
        return BorderProperty.create(type, 4, ColorProperty.DEFAULT_COLOR);
    }

    private PreferredWidth readWidth(ByteStream stream) throws IOException {
        // A type byte and a signed 16-bit value. Type 0 gives NIL_WIDTH and 1 gives AUTO_WIDTH,
        // ignoring the value. Type 2 gives a type-1 width and any other byte a type-2 width, so
        // type 3 with 1440 gives a type-2 width of 1440.
        byte wType = stream.readByte();
        short w = stream.getShort();
        PreferredWidth prop;
        if (wType == 0)
            prop = PreferredWidth.NIL_WIDTH;
        else if (wType == 1)
            prop = PreferredWidth.AUTO_WIDTH;
        else if (wType == 2)
            prop = new PreferredWidth(1, w);
        else
            prop = new PreferredWidth(2, w);
        return prop;
    }

    private void setLineSpacing(ByteStream stream, ParagraphProperties props)
            throws IOException {
        // Two unsigned words: a line value and a multiple flag. Flag 1 stores the value with mode
        // 0. Otherwise, values below 0x8440 are stored with mode 1, and larger ones as 65536 minus
        // the value with mode 2, so 65296 becomes 240.
        int dyaLine = stream.readUnsignedShort();
        int fMultLinespace = stream.readUnsignedShort();
        if (fMultLinespace == 1) {
            props.putProperty(206, IntProperty.of(dyaLine));
            props.putProperty(205, IntProperty.of(0));
        } else if (dyaLine < 0x8440) {
            props.putProperty(206, IntProperty.of(dyaLine));
            props.putProperty(205, IntProperty.of(1));
        } else {
            props.putProperty(206, IntProperty.of(65536 - dyaLine));
            props.putProperty(205, IntProperty.of(2));
        }
    }

    private final CellProperties getStyleCellProps(TableFormatResolver style) {
        // Lazily creates the style's default cell properties and stores them in its table format,
        // so every style-cell operation in a list writes to one object. Style must not be null.
        CellProperties result = (CellProperties) style.getTableFormat()
                .getCellProps();
        if (result == null) {
            result = new CellProperties();
            style.getTableFormat().putCellProps(result);
        }
        return result;
    }
}
