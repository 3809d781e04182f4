/*
 * Serializes Word formatting properties as XML into a zip entry stream, either directly through
 * the inherited element and attribute writers or by handing the work to one of seven helper
 * writers. Each helper is built once in the constructor around the same document provider and then
 * reused. A write method loads the helper with its input through a setter and calls writeTo(this),
 * so the helper emits into this same stream at the current position. Enumerated codes such as
 * justification, border style, pattern and table layout become attribute text through index tables
 * or fixed branches, and colors become text through the fixed-width hex helpers.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.NumberingLevel;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.office.word.formatting.ThemeColorProperty;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ElementProperties;

import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class PropertyWriter extends XmlStreamWriter {
    /**
     * Indexed by the justification code, so 0 is left and 4 is distribute; writeJustification
     * ignores any code outside 0 to 4.
     */
    private static final byte[][] JUSTIFICATION_NAMES = { "left".getBytes(),
            "center".getBytes(), "right".getBytes(), "both".getBytes(),
            "distribute".getBytes() };

    /**
     * Indexed by BorderProperty.getType(); writeBorder reads a name only when the type is within
     * the array bounds.
     */
    static final byte[][] BORDER_STYLE_NAMES = { "nil".getBytes(),
            "none".getBytes(), "single".getBytes(), "thick".getBytes(),
            "double".getBytes(), "dotted".getBytes(), "dashed".getBytes(),
            "dotDash".getBytes(), "dotDotDash".getBytes(), "triple".getBytes(),
            "thinThickSmallGap".getBytes(), "thickThinSmallGap".getBytes(),
            "thinThickThinSmallGap".getBytes(),
            "thinThickMediumGap".getBytes(), "thickThinMediumGap".getBytes(),
            "thinThickThinMediumGap".getBytes(),
            "thinThickLargeGap".getBytes(), "thickThinLargeGap".getBytes(),
            "thinThickThinLargeGap".getBytes(), "wave".getBytes(),
            "doubleWave".getBytes(), "dashSmallGap".getBytes(),
            "dashDotStroked".getBytes(), "threeDEmboss".getBytes(),
            "threeDEngrave".getBytes(), "outset".getBytes(),
            "inset".getBytes() };

    /**
     * Indexed by the pattern value given to writeShading, so 0 maps to nil and 2 to solid; an
     * index past the end makes writeShading write nothing.
     */
    static final byte[][] PATTERN_NAMES = { "nil".getBytes(),
            "clear".getBytes(), "solid".getBytes(), "horzStripe".getBytes(),
            "vertStripe".getBytes(), "reverseDiagStripe".getBytes(),
            "diagStripe".getBytes(), "horzCross".getBytes(),
            "diagCross".getBytes(), "thinHorzStripe".getBytes(),
            "thinVertStripe".getBytes(), "thinReverseDiagStripe".getBytes(),
            "thinDiagStripe".getBytes(), "thinHorzCross".getBytes(),
            "thinDiagCross".getBytes(), "pct5".getBytes(), "pct10".getBytes(),
            "pct12".getBytes(), "pct15".getBytes(), "pct20".getBytes(),
            "pct25".getBytes(), "pct30".getBytes(), "pct35".getBytes(),
            "pct37".getBytes(), "pct40".getBytes(), "pct45".getBytes(),
            "pct50".getBytes(), "pct55".getBytes(), "pct60".getBytes(),
            "pct62".getBytes(), "pct65".getBytes(), "pct70".getBytes(),
            "pct75".getBytes(), "pct80".getBytes(), "pct85".getBytes(),
            "pct87".getBytes(), "pct90".getBytes(), "pct95".getBytes() };

    /**
     * Shared helper writers, one per kind of property block. Their names are not a guide to their
     * types: shadingWriter holds the RunPropertiesWriter used by writeRunProperties, and
     * borderWriter holds the SectionPropertiesWriter used by writeSectionProperties. Because each
     * is a single shared instance, settings from one call stay on it until the next call replaces
     * them.
     */
    protected ParagraphPropertiesWriter paragraphWriter;
    protected RunPropertiesWriter shadingWriter;
    protected LevelExporter numberingWriter;
    protected TablePropertiesWriter tabWriter;
    protected TableRowPropertiesWriter frameWriter;
    protected TableCellPropertiesWriter spacingWriter;
    protected SectionPropertiesWriter borderWriter;

    /**
     * Pairs a child element name with the border to write under it; writeBorders writes entries in
     * array order and skips any whose border is null.
     */
    public static class BorderEntry {

        BorderProperty border;

        byte[] name;

        public BorderEntry(byte[] name, BorderProperty val) {
            this.name = name;
            border = val;
        }
    }

    public PropertyWriter(ZipOutputStream zipOutputStream, String attrIdVal,
                          DocxDocumentProvider theDocument) throws IOException {
        // The stream and id go to XmlStreamWriter, and every helper then receives the same
        // document provider.
        super(zipOutputStream, attrIdVal);
        paragraphWriter = new ParagraphPropertiesWriter(theDocument);
        shadingWriter = new RunPropertiesWriter(theDocument);
        numberingWriter = new LevelExporter(theDocument);
        tabWriter = new TablePropertiesWriter(theDocument);
        frameWriter = new TableRowPropertiesWriter(theDocument);
        spacingWriter = new TableCellPropertiesWriter(theDocument);
        borderWriter = new SectionPropertiesWriter(theDocument);
    }

    public void writeJustification(byte[] tag, int val) throws IOException {
        // A code outside 0 to 4 writes nothing at all, not even an empty element; code 1, for
        // example, writes the tag with center as its value.
        if (val >= 0 && val <= 4) {
            writeEmptyElementBytes(tag, JUSTIFICATION_NAMES[val]);
        }
    }

    public void writeBooleanProperty(byte[] childId, ElementProperties strmProp, int propId,
                     boolean mappedProp) throws IOException {
        // A missing property writes nothing. A present property must be a BooleanProperty or the
        // cast throws ClassCastException, and mappedProp is passed unchanged to
        // writeBoolElementFlagged.
        Property prop = strmProp.getProperty(propId);
        if (prop != null) {
            writeBoolElementFlagged(childId, ((BooleanProperty) prop).getValue(), mappedProp);
        }
    }

    public void writeBorder(byte[] childId, BorderProperty val)
            throws IOException {
        if (val != null) {
            // Every attribute write has to fall between writeStartTag and writeSelfClose, so new
            // attributes belong inside that span.
            writeStartTag(childId);
            int borderStyle = val.getType();
            // An out-of-range type still produces the element, just without the val attribute.
            if (borderStyle >= 0 && borderStyle < BORDER_STYLE_NAMES.length) {
                writeAttribute(WordNamespace.VAL, BORDER_STYLE_NAMES[borderStyle]);
            }
            ColorProperty borderColor = val.getColor();
            if (borderColor != null) {
                writeColorAttributes(ElementNames.COLOR_BYTES, ElementNames.THEME_COLOR_BYTES,
                      ElementNames.THEME_TINT_BYTES, ElementNames.THEME_SHADE_BYTES, borderColor);
            }
            // A size of 4 is left out, and any other size, including 0, is written as the sz
            // attribute.
            if (val.getSize() != 4) {
                writeIntAttribute(ElementNames.SZ_BYTES, val.getSize());
            }
            writeSelfClose();
        }
    }

    public void writeBorders(byte[] propId, BorderEntry[] list)
            throws IOException {
        // The wrapper element is written even when every border is null, which gives an empty
        // wrapper. The list and each of its entries must be non-null, because every entry's border
        // field is read.
        writeOpenElement(propId);
        for (int i = 0; i < list.length; i++) {
            if (list[i].border != null) {
                writeBorder(list[i].name, list[i].border);
            }
        }
        writeEndTag(propId);
    }

    // Low byte as two hex digits.
    public static byte[] hexByte( int value) {
        // OR-ing in 0xff00 forces a four-digit hex string, so substring(2) keeps exactly two
        // digits with any leading zero. For example, value 10 becomes 0xff0a, then "ff0a", then
        // "0a". Bits above the low byte are masked off first.
        return Integer.toHexString(0xff00 | (value & 0xff)).substring(2)
                      .getBytes();
    }

    // Character code as four hex digits.
    public static byte[] charToHex( char value) {
        // Uses the same padding trick with six digits: 'A' (0x41) gives "ff0041" and then "0041".
        return Integer.toHexString(0xff0000 | (((int) value) & 0xffff))
                .substring(2).getBytes();
    }

    // Low three bytes as six hex digits.
    public static byte[] colorToHex( int value) {
        // Setting the top byte makes the hex string always eight digits, and substring(2) drops
        // that byte, so the input's own top byte is discarded. For example, 0x1234 gives
        // "ff001234" and then "001234", with lowercase digits.
        return Integer.toHexString(0xff000000 | value).substring(2)
                      .getBytes();
    }

    // Whole value as eight hex digits.
    public static byte[] colorToLongHex( int value) {
        // Works in long so that a negative int keeps its full 32 bits: -1 becomes 0xffffffffL,
        // then "ffffffffff", then "ffffffff".
        return Long.toHexString(0xff00000000L | (value & 0xffffffffL))
                   .substring(2).getBytes();
    }

    /**
     * The first four byte arrays are attribute names, so the same code writes either the plain
     * color attributes or the fill ones, as writeShading does. colorProp must be non-null.
     */
    public void writeColorAttributes(byte[] namespace, byte[] themePropId,
                     byte[] themeTintAttr,  byte[] themeShadeAttr,
                    ColorProperty colorProp) throws IOException {
        // An auto color writes only the first attribute, with the auto value and no theme data.
        // Otherwise the RGB goes out as six hex digits. A ThemeColorProperty also writes its theme
        // name, a tint taken from getOffset and a shade taken from getSize, each as two hex digits
        // of the low byte.
        if (colorProp.isAuto()) {
            writeAttribute(namespace, ElementNames.AUTO_BYTES);
        } else {
            writeAttribute(namespace, colorToHex(colorProp.getRgb()));
            if (colorProp instanceof ThemeColorProperty) {
                ThemeColorProperty themeProp = (ThemeColorProperty) colorProp;
                writeAttribute(themePropId, themeProp.getName().getBytes());
                writeAttribute(themeTintAttr, hexByte(themeProp.getOffset()));
                writeAttribute(themeShadeAttr, hexByte(themeProp.getSize()));
            }
        }
    }

    public void writeNumberingLevel(NumberingLevel val, 
                     int listIndex) throws IOException, OOXMLException {
        if (val != null) {
            // The shared LevelExporter is loaded with the level and list index and then writes
            // into this stream; a null level writes nothing.
            numberingWriter.setLevelDefinition(val, listIndex);
            numberingWriter.writeTo(this);
        }
    }

    public void writeParagraphProperties(ElementProperties strm)
            throws IOException, OOXMLException {
        if (strm != null) {
            // Plain paragraph properties are the merged case with no inherited or numbering
            // source.
            writeMergedParagraphProperties(strm, null, null);
        }
    }

    public void writeMergedParagraphProperties(ElementProperties strm,
                     ElementProperties inheritedStrm, ElementProperties numberingStrm)
            throws IOException, OOXMLException {
        // Writes when any one of the three sources is present; the helper receives all three,
        // nulls included.
        if (strm != null || inheritedStrm != null || numberingStrm != null) {
            paragraphWriter.setProperties(strm, inheritedStrm, numberingStrm);
            paragraphWriter.writeTo(this);
        }
    }

    public void writeSectionProperties(ElementProperties strm)
            throws IOException, OOXMLException {
        if (strm != null) {
            // Section properties go through the SectionPropertiesWriter held in borderWriter.
            borderWriter.setProperties(strm);
            borderWriter.writeTo(this);
        }
    }

    public void writeShading(byte[] propId, ColorProperty themeProp,
                     ColorProperty parentColor, IntProperty patternId)
            throws IOException {
        // Nothing is written unless a pattern is given and it indexes PATTERN_NAMES, so colors
        // alone never produce a shading element. For pattern 2 with both colors set, the element
        // gets val solid, then color attributes from themeProp and fill attributes from
        // parentColor.
        if (patternId != null) {
            int patternIndex = patternId.getValue();
            if (patternIndex >= 0 && patternIndex < PATTERN_NAMES.length) {
                writeStartTag(propId);
                writeAttribute(WordNamespace.VAL, PATTERN_NAMES[patternIndex]);
                if (themeProp != null) {
                    writeColorAttributes(ElementNames.COLOR_BYTES, ElementNames.THEME_COLOR_BYTES,
                          ElementNames.THEME_TINT_BYTES, ElementNames.THEME_SHADE_BYTES, themeProp);
                }
                if (parentColor != null) {
                    writeColorAttributes(ElementNames.FILL_BYTES, ElementNames.THEME_FILL_BYTES,
                           ElementNames.THEME_FILL_TINT_BYTES, ElementNames.THEME_FILL_SHADE_BYTES, parentColor);
                }
                writeSelfClose();
            }
        }
    }

    public void writeRunProperties(ElementProperties strm)
            throws IOException, OOXMLException {
        if (strm != null) {
            // Run properties go through the RunPropertiesWriter held in shadingWriter.
            shadingWriter.setProperties(strm);
            shadingWriter.writeTo(this);
        }
    }

    public void writeTableCellProperties(ElementProperties strm)
            throws IOException, OOXMLException {
        if (strm != null) {
            spacingWriter.setProperties(strm);
            // The span value is set on every call, here to -1 and in
            // writeIndexedTableCellProperties to the caller's type, so neither method relies on
            // what the other left on the shared helper.
            spacingWriter.setSpanValue(-1);
            spacingWriter.writeTo(this);
        }
    }

    public void writeIndexedTableCellProperties(ElementProperties strm, int type) throws IOException,
            OOXMLException {
        if (strm != null) {
            spacingWriter.setProperties(strm);
            spacingWriter.setSpanValue(type);
            spacingWriter.writeTo(this);
        }
    }

    public void writeTableProperties(ElementProperties strm)
            throws IOException, OOXMLException {
        if (strm != null) {
            tabWriter.setProperties(strm);
            tabWriter.writeTo(this);
        }
    }

    public void writeTableRowProperties(ElementProperties strm)
            throws IOException, OOXMLException {
        // Unlike the other property blocks, row properties are also skipped when the set is empty.
        if (strm != null && !strm.isEmpty()) {
            frameWriter.setProperties(strm);
            frameWriter.writeTo(this);
        }
    }

    public void writeTableLayout( IntProperty columnVal) throws IOException {
        if (columnVal != null) {
            writeStartTag(ElementNames.TBL_LAYOUT_BYTES);
            // Value 1 writes fixed, while 0 and every other value write auto, so an unknown layout
            // code still yields an element.
            if (columnVal.getValue() == 0) {
                writeAttribute(ElementNames.TYPE_BYTES, ElementNames.AUTO_BYTES);
            } else if (columnVal.getValue() == 1) {
                writeAttribute(ElementNames.TYPE_BYTES, ElementNames.FIXED_BYTES);
            } else {
                writeAttribute(ElementNames.TYPE_BYTES, ElementNames.AUTO_BYTES);
            }
            writeSelfClose();
        }
    }

    public void writeWidth(byte[] tag,  PreferredWidth val)
            throws IOException {
        if (val != null) {
            writeStartTag(tag);
            int widthType = val.getType();
            int widthValue = val.getValue();
            // Type 0 writes width 0 with nil, whatever the value. Types 1, 2 and 3 write the value
            // with pct, dxa and auto. Any other type writes only type auto, with no width. For
            // example, type 2 with value 1440 gives w 1440 and type dxa.
            switch (widthType) {
                case 0:
                    writeIntAttribute(ElementNames.W_BYTES, 0);
                    writeAttribute(ElementNames.TYPE_BYTES, ElementNames.NIL_BYTES);
                    break;
                case 1:
                    writeIntAttribute(ElementNames.W_BYTES, widthValue);
                    writeAttribute(ElementNames.TYPE_BYTES, ElementNames.PCT_BYTES);
                    break;
                case 2:
                    writeIntAttribute(ElementNames.W_BYTES, widthValue);
                    writeAttribute(ElementNames.TYPE_BYTES, ElementNames.DXA_BYTES);
                    break;
                case 3:
                    writeIntAttribute(ElementNames.W_BYTES, widthValue);
                    writeAttribute(ElementNames.TYPE_BYTES, ElementNames.AUTO_BYTES);
                    break;
                default:
                    writeAttribute(ElementNames.TYPE_BYTES, ElementNames.AUTO_BYTES);
                    break;
            }
            writeSelfClose();
        }
    }
}
