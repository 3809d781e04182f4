/*
 * Parses a style sheet: a header with counts and three default font ids, then one length-prefixed
 * record per style, each turned into a paragraph, character, table or list Style. The work runs in
 * two passes. The first reads every record and keeps its raw StyleDescriptor under its record
 * index and its Style under an id obtained from the font table. The second pass walks those maps,
 * resolving based-on and linked indices and applying flag bits, which needs every record already
 * mapped. readStyleSheet must run before any getter, since the font ids and default styles are set
 * only there.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.reader.FieldException;
import com.lanrobex.office.word.reader.TableFormatResolver;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.ListStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.TableStyle;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;

public class StyleDescriptors {
    /**
     * The 12-bit all-ones value; resolveStyleIndex maps an index equal to it to -1 rather than
     * looking it up.
     */
    public static final int NIL_ISTD = 4095;
    protected Style defaultTableStyle;
    protected Style defaultListStyle;
    protected Style defaultCharacterStyle;
    protected ParagraphStyle normalParagraphStyle;
    /**
     * Record index to style id; records with a zero length get no entry, so lookups of them return
     * -1.
     */
    protected SparseIntArray styleIndexMap = new SparseIntArray();
    /**
     * Record index to the raw StyleDescriptor, filled by readStyle before the record body is
     * parsed.
     */
    protected SparseArray styleDescriptors = new SparseArray();
    /**
     * Style id, as returned by the font table's findIndex, to the Style object.
     */
    protected SparseArray styleObjects = new SparseArray();
    CharSprmReader spanReader;
    SprmApplier propertiesReader;
    DocumentModel document;
    /**
     * Ids in header order: ascii, east asia, complex; the getters throw NullPointerException until
     * readStyleSheet has run.
     */
    private int[] defaultFontIds;
    /**
     * Header length, not counting its own short; used to skip header fields this code does not
     * read.
     */
    private int stshiSize;
    private int lsdCount;
    /**
     * Length of each record's fixed part; the name starts this many bytes after the record start.
     */
    private int stdBaseSize;
    private int asciiFontCount;
    private int complexFontCount;
    private int eastAsiaFontCount;

    public int getStyleIndex(int index) {
        return this.styleIndexMap.get(index, -1);
    }

    public int getAsciiFontId() {
        return this.defaultFontIds[0];
    }

    public ParagraphStyle getNormalParagraphStyle() {
        return this.normalParagraphStyle;
    }

    public int getEastAsiaFontId() {
        return this.defaultFontIds[1];
    }

    public int getComplexFontId() {
        return this.defaultFontIds[2];
    }

    /**
     * Returns null for an id with no style.
     */
    public Style getStyle(int styleId) {
        return (Style) this.styleObjects.get(styleId);
    }

    /**
     * Translates a record index stored inside a descriptor into a style id, giving -1 for 4095 or
     * for an index with no record.
     */
    private int resolveStyleIndex(int index) {
        int styleId;
        if (index != 4095) {
            styleId = this.styleIndexMap.get(index, -1);
        } else {
            styleId = -1;
        }

        return styleId;
    }

    /**
     * The readers are built first because readStyle's body parsers call them during the first
     * pass.
     */
    public void readStyleSheet(DocumentStream stream, DocumentStream extraStream, DocumentModel document) throws IOException {
        this.document = document;
        this.propertiesReader = (new SprmApplier(document));
        this.spanReader = (new CharSprmReader(document));
        this.stshiSize = stream.getShort();
        short styleCount = stream.getShort();
        this.stdBaseSize = stream.getShort();
        this.asciiFontCount = stream.getShort();
        this.complexFontCount = stream.getShort();
        this.eastAsiaFontCount = stream.getShort();
        this.lsdCount = stream.getShort();
        this.defaultFontIds = new int[3];
        this.defaultFontIds[0] = stream.getShort();
        this.defaultFontIds[1] = stream.getShort();
        this.defaultFontIds[2] = stream.getShort();
        // After stshiSize, nine shorts (18 bytes) have been read, so this skips the rest of a
        // longer header; with stshiSize 18 it moves nowhere.
        stream.seek(ByteStream.SeekOrigin.current, this.stshiSize - 18);

        int index;
        int length;
        // Each record is a short length followed by that many bytes.
        for (index = 0; index < styleCount; ++index) {
            length = stream.getShort();
            if (length > 0) {
                long start = stream.position();
                Style style = this.readStyle(stream, extraStream, index, true);
                int styleId = this.document.getFontTable().findIndex(style);
                this.styleObjects.append(styleId, style);
                this.styleIndexMap.append(index, styleId);
                // Jumps to start+length whatever readStyle consumed, so a parser that stops short
                // or reads ahead cannot misalign the next record; start 100 and length 40 put the
                // next length at 140.
                stream.seek(ByteStream.SeekOrigin.begin, length + start);
            }
        }

        // All records are mapped by now, so indices pointing to later records resolve too.
        for (int i = 0; i < this.styleIndexMap.size(); ++i) {
            int styleIndex = this.styleIndexMap.keyAt(i);
            int styleId = this.styleIndexMap.valueAt(i);
            Style style = (Style) this.styleObjects.get(styleId);
            StyleDescriptors.StyleDescriptor descriptor = (StyleDescriptors.StyleDescriptor) this.styleDescriptors.get(styleIndex);
            // Bit 256 of flags drives setSemiHidden.
            boolean flag = 1 == StyleDescriptors.StyleDescriptor.HAS_LIST_FLAG.getValue(descriptor.flags);
            style.setSemiHidden(flag);
            // The top 12 bits of styleType give the based-on record index: styleType 0x0011 has
            // type 1 and based-on 1.
            style.setBasedOnIndex(this.resolveStyleIndex(StyleDescriptors.StyleDescriptor.BASED_ON_MASK.getValue(descriptor.styleType)));
            if (style instanceof CharacterStyle) {
                // Low 12 bits of nextStyleIndex; this short stays 0 when the fixed part is 10
                // bytes or less.
                int linkedIndex = StyleDescriptors.StyleDescriptor.ISTD_NIL_MASK.getValue(descriptor.nextStyleIndex);
                ((CharacterStyle) style).setLinkedStyleIndex(this.resolveStyleIndex(linkedIndex));
            }

            if (style instanceof ParagraphStyle) {
                // Top 12 bits of packedInfo give the second linked index for paragraph styles.
                int linkedIndex = StyleDescriptors.StyleDescriptor.FONT_ID_MASK.getValue(descriptor.packedInfo);
                ((ParagraphStyle) style).setLinkedStyleIndex2(this.resolveStyleIndex(linkedIndex));
            }

            // Custom is set only when the low 12 bits of istd equal 4094.
            boolean custom = 4094 == StyleDescriptors.StyleDescriptor.ISTD_MASK.getValue(descriptor.istd);
            style.setCustomStyle(custom);
            int sti = StyleDescriptors.StyleDescriptor.ISTD_MASK.getValue(descriptor.istd);
            // The same 12-bit value picks the four default styles; a later record with the same
            // value replaces an earlier one, and value 0 on a non-paragraph style throws
            // ClassCastException.
            switch (sti) {
                case 0:
                    this.normalParagraphStyle = (ParagraphStyle) style;
                    break;
                case 65:
                    this.defaultCharacterStyle = style;
                    break;
                case 105:
                    this.defaultListStyle = style;
                    break;
                case 107:
                    this.defaultTableStyle = style;
            }

            // Bits 2, 512 and 2048 of flags drive setHidden, setLocked and setUnhideWhenUsed in
            // that order.
            flag = 1 == StyleDescriptors.StyleDescriptor.UNDEFINED_LOCKED.getValue(descriptor.flags);
            style.setHidden(flag);
            flag = 1 == StyleDescriptors.StyleDescriptor.PRIMARY_FLAG.getValue(descriptor.flags);
            style.setLocked(flag);
            flag = 1 == StyleDescriptors.StyleDescriptor.CUSTOM_FLAG.getValue(descriptor.flags);
            style.setUnhideWhenUsed(flag);
            // Bit 4096 only ever sets property 1207; a clear bit leaves it untouched.
            if (1 == StyleDescriptors.StyleDescriptor.AUTO_SPACE_FLAG.getValue(descriptor.flags)) {
                style.setProperty(1207, BooleanProperty.TRUE_VALUE);
            }

            // Top 12 bits of paragraphPropertyIndex, which is 0 for a short fixed part.
            int priority = StyleDescriptors.StyleDescriptor.PARAGRAPH_INDEX_MASK.getValue(descriptor.paragraphPropertyIndex);
            style.setUiPriority(priority);
        }

    }

    /**
     * Reads the fixed fields, seeks to the name, then reads the property blocks whose count is the
     * low 4 bits of packedInfo, with a parser chosen by the low 4 bits of styleType; a type
     * outside 1 to 4 throws FieldException.
     */
    private Style readStyle(DocumentStream stream, DocumentStream extraStream, int styleIndex, boolean unicodeName) throws IOException {
        long start = stream.position();
        StyleDescriptors.StyleDescriptor descriptor = new StyleDescriptors.StyleDescriptor();
        this.styleDescriptors.append(styleIndex, descriptor);
        descriptor.istd = stream.getShort();
        descriptor.styleType = stream.getShort();
        descriptor.packedInfo = stream.getShort();
        descriptor.upxHeaderFlags = stream.getShort();
        descriptor.flags = stream.getShort();
        Object style;
        // The three extra fields, 8 bytes, exist only for a fixed part longer than 10 bytes;
        // otherwise they stay 0.
        if (this.stdBaseSize > 10) {
            descriptor.nextStyleIndex = stream.getShort();
            descriptor.fileOffset = stream.getInt();
            descriptor.paragraphPropertyIndex = stream.getShort();
        }

        // Seeking from the record start skips any fixed-part bytes beyond those read.
        long nameOffset = start + (long) this.stdBaseSize;
        stream.seek(ByteStream.SeekOrigin.begin, nameOffset);
        long charSize;
        short count;
        // readStyleSheet always passes true, giving a 16-bit character count and 2 bytes per
        // character; a count of 6 reads 12 bytes.
        if (!unicodeName) {
            count = stream.readByte();
            charSize = 1L;
        } else {
            count = stream.getShort();
            charSize = 2L;
        }

        String name = stream.readString((int) ((long) count * charSize), "UTF-16LE");
        // count is reused as the property block count, from 0 to 15.
        count = (short) StyleDescriptors.StyleDescriptor.LEVEL_MASK_LOW.getValue(descriptor.packedInfo);
        switch (StyleDescriptors.StyleDescriptor.STYLE_TYPE_MASK.getValue(descriptor.styleType)) {
            case 1:
                style = new ParagraphStyle();
                this.readParagraphStyle(stream, extraStream, (ParagraphStyle) style, count);
                break;
            case 2:
                style = new CharacterStyle();
                this.readCharacterStyle(stream, extraStream, (CharacterStyle) style, count);
                break;
            case 3:
                style = new TableStyle();
                this.readTableStyle(stream, extraStream, (TableStyle) style, count);
                break;
            case 4:
                style = new ListStyle();
                this.readNumberingStyle(stream, extraStream, (ListStyle) style, count);
                break;
            default:
                throw new FieldException();
        }

        // The four special values mark the style as default and then fall through, so every style
        // gets its name.
        int sti = StyleDescriptors.StyleDescriptor.ISTD_MASK.getValue(descriptor.istd);
        switch (sti) {
            case 0:
            case 65:
            case 105:
            case 107:
                ((Style) style).setDefault(true);
            default:
                ((Style) style).setName(name);
                return (Style) style;
        }
    }

    /**
     * Reads at most one block, paragraph properties stored as list properties; extra blocks are
     * left to readStyleSheet's seek.
     */
    private void readNumberingStyle(DocumentStream stream, DocumentStream extraStream, ListStyle listStyle, int upxCount) throws IOException {
        if (upxCount > 0) {
            int size = stream.getShort();
            // Sets the stream size at the block's end while the property reader runs, and
            // refreshSize is called once it returns.
            stream.setSize(stream.position() + (long) size);
            DocumentFlags paragraphProperties = this.propertiesReader.readParagraphPropsNoStyle(stream, extraStream);
            stream.refreshSize();
            // Odd-sized blocks are followed by one pad byte, so a 5-byte block advances 6 and the
            // next block starts on an even offset.
            if ((size & 1) == 1) {
                stream.seek(ByteStream.SeekOrigin.current, 1L);
            }

            --upxCount;
            listStyle.setListProperties(paragraphProperties.paragraphProps);
        }

    }

    /**
     * The first block holds paragraph properties and the second, if present, character properties;
     * each is read only while blocks remain.
     */
    private void readParagraphStyle(DocumentStream stream, DocumentStream extraStream, ParagraphStyle paragraphStyle, int upxCount) throws IOException {
        if (upxCount > 0) {
            int size = stream.getShort();
            stream.setSize(stream.position() + (long) size);
            DocumentFlags paragraphProperties = this.propertiesReader.readParagraphPropsNoStyle(stream, extraStream);
            stream.refreshSize();
            if ((size & 1) == 1) {
                stream.seek(ByteStream.SeekOrigin.current, 1L);
            }

            --upxCount;
            paragraphStyle.setParagraphProperties(paragraphProperties.paragraphProps);
            if (upxCount > 0) {
                size = stream.getShort();
                stream.setSize(stream.position() + (long) size);
                CharProps spanProperties = this.spanReader.readParentSpanProps(stream, null);
                stream.refreshSize();
                if ((size & 1) == 1) {
                    stream.seek(ByteStream.SeekOrigin.current, 1L);
                }

                --upxCount;
                paragraphStyle.setSpanProperties(spanProperties.spanProps);
            }
        }

    }

    /**
     * Reads one block of character properties; any further blocks are skipped by the caller's
     * seek.
     */
    private void readCharacterStyle(DocumentStream stream, DocumentStream extraStream, CharacterStyle characterStyle, int upxCount) throws IOException {
        if (upxCount > 0) {
            int size = stream.getShort();
            stream.setSize(stream.position() + (long) size);
            CharProps spanProperties = this.spanReader.readParentSpanProps(stream, null);
            stream.refreshSize();
            if ((size & 1) == 1) {
                stream.seek(ByteStream.SeekOrigin.current, 1L);
            }

            --upxCount;
            characterStyle.setSpanProperties(spanProperties.spanProps);
        }

    }

    /**
     * Up to three blocks in order: table properties applied into tableStyle through the resolver,
     * then paragraph, then character properties.
     */
    private void readTableStyle(DocumentStream stream, DocumentStream extraStream, TableStyle tableStyle, int upxCount) throws IOException {
        if (upxCount > 0) {
            int size = stream.getShort();
            stream.setSize(stream.position() + (long) size);
            TableFormatResolver resolver = new TableFormatResolver(tableStyle);
            this.propertiesReader.applyTableSprmsWithStyle(stream, extraStream, null, resolver);
            stream.refreshSize();
            if ((size & 1) == 1) {
                stream.seek(ByteStream.SeekOrigin.current, 1L);
            }

            --upxCount;
            if (upxCount > 0) {
                size = stream.getShort();
                stream.setSize(stream.position() + (long) size);
                DocumentFlags paragraphProperties = this.propertiesReader.readParagraphPropsNoStyle(stream, extraStream);
                stream.refreshSize();
                if ((size & 1) == 1) {
                    stream.seek(ByteStream.SeekOrigin.current, 1L);
                }

                --upxCount;
                if (upxCount > 0) {
                    size = stream.getShort();
                    stream.setSize(stream.position() + (long) size);
                    CharProps spanProperties = this.spanReader.readParentSpanProps(stream, null);
                    stream.refreshSize();
                    if ((size & 1) == 1) {
                        stream.seek(ByteStream.SeekOrigin.current, 1L);
                    }

                    --upxCount;
                    // Paragraph and character results reach the base region format only when all
                    // three blocks are present; the format is created if the style has none.
                    TableStyle.RegionFormat format = tableStyle.getBaseStyle();
                    if (format == null) {
                        format = new TableStyle.RegionFormat();
                        tableStyle.setBaseStyle(format);
                    }

                    format.setCharacterProperties(spanProperties.spanProps);
                    format.setParagraphProperties(paragraphProperties.paragraphProps);
                }
            }
        }

    }

    /**
     * Raw fixed fields of one style record with the bit masks read from them; BitField.getValue
     * masks and shifts right, so 65520 yields the top 12 bits and 15 the low 4. Several masks
     * share a value and differ only in which field they are applied to.
     */
    public static class StyleDescriptor {
        public static BitField BASED_ON_MASK = BitFieldFactory.getInstance(65520);
        public static BitField SEMI_HIDDEN_FLAG = BitFieldFactory.getInstance(4);
        public static BitField QUICK_FORMAT_FLAG = BitFieldFactory.getInstance(1);
        public static BitField HIDDEN_FLAG = BitFieldFactory.getInstance(8);
        public static BitField BASE_BITS_MASK = BitFieldFactory.getInstance(4096);
        public static BitField LINKED_FLAG_MASK = BitFieldFactory.getInstance(16384);
        public static BitField UNDEFINED_LOCKED = BitFieldFactory.getInstance(2);
        public static BitField PERSONAL_FLAG = BitFieldFactory.getInstance(1024);
        public static BitField PERSONAL_COMPOSE_FLAG = BitFieldFactory.getInstance(8192);
        public static BitField PRIMARY_FLAG = BitFieldFactory.getInstance(512);
        public static BitField AUTO_UPDATE_FLAG = BitFieldFactory.getInstance(32768);
        public static BitField USER_DEFINED_FLAG = BitFieldFactory.getInstance(128);
        public static BitField PERSONAL_RESPONSE_FLAG = BitFieldFactory.getInstance(64);
        public static BitField FLAG_16 = BitFieldFactory.getInstance(16);
        public static BitField FLAG_32 = BitFieldFactory.getInstance(32);
        public static BitField AUTO_SPACE_FLAG = BitFieldFactory.getInstance(4096);
        public static BitField KIND_MASK_HIGH = BitFieldFactory.getInstance(57344);
        public static BitField RESERVED_MASK = BitFieldFactory.getInstance(4096);
        public static BitField HAS_LIST_FLAG = BitFieldFactory.getInstance(256);
        public static BitField TYPE_MASK = BitFieldFactory.getInstance(57344);
        public static BitField CUSTOM_FLAG = BitFieldFactory.getInstance(2048);
        public static BitField PARAGRAPH_INDEX_MASK = BitFieldFactory.getInstance(65520);
        public static BitField LEVEL_MASK = BitFieldFactory.getInstance(7);
        public static BitField ISTD_NIL_MASK = BitFieldFactory.getInstance(4095);
        public static BitField FONT_ID_MASK = BitFieldFactory.getInstance(65520);
        public static BitField LEVEL_MASK_LOW = BitFieldFactory.getInstance(15);
        public static BitField ISTD_MASK = BitFieldFactory.getInstance(4095);
        public static BitField STYLE_TYPE_MASK = BitFieldFactory.getInstance(15);
        public static BitField RESERVED_MASK_8 = BitFieldFactory.getInstance(8);
        /**
         * nextStyleIndex, fileOffset and paragraphPropertyIndex are filled only when the fixed
         * part is longer than 10 bytes.
         */
        public short upxHeaderFlags;
        public short istd;
        public short styleType;
        public short packedInfo;
        public short flags;
        public short nextStyleIndex;
        public short paragraphPropertyIndex;
        public int fileOffset;
    }
}
