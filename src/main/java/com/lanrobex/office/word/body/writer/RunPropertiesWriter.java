package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ColorValue;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.UnderlineProperty;

import java.io.IOException;

/**
 * Writes the children of a run's rPr element from property ids 0 and 100-130. The properties are
 * cleared after each write, so setProperties must come before every run.
 */
public class RunPropertiesWriter extends DocxPart {
    protected static final byte[][] COLOR_NAMES;
    protected static final byte[][] UNDERLINE_NAMES;
    protected ElementProperties properties;

    public RunPropertiesWriter(DocxDocumentProvider documentProvider) {
        super("rPr".getBytes(), documentProvider);
    }

    public void setProperties(ElementProperties properties) {
        this.properties = properties;
    }

    @Override
    public void writeChildren(XmlStreamWriter xmlWriter) throws IOException {
        if (this.properties != null) {
            IntProperty style = (IntProperty) this.properties.getProperty(0);
            if (style != null) {
                xmlWriter.writeStringValueElement(ElementNames.R_STYLE, this.documentProvider.getStyleId(style.getValue()));
            }
            // The children are written in this order: style, fonts, bold, italic, caps, smallCaps,
            // strike, effects, vanish, color, spacing, width, position, size, highlight,
            // underline, border, shading, vertAlign, rtl. Moving a step changes the element order
            // in the output.
            writeFonts(xmlWriter);
            ((PropertyWriter) xmlWriter).writeBooleanElement(ElementNames.BOLD, this.properties, 105, false);
            ((PropertyWriter) xmlWriter).writeBooleanElement(ElementNames.ITALIC, this.properties, 104, false);
            ((PropertyWriter) xmlWriter).writeBooleanElement(ElementNames.CAPS, this.properties, 128, false);
            ((PropertyWriter) xmlWriter).writeBooleanElement(ElementNames.SMALL_CAPS, this.properties, 127, false);
            IntProperty strike = (IntProperty) this.properties.getProperty(114);
            if (strike != null) {
                // Strike value 0 turns both single and double strike off. Value 1 writes only
                // strike and value 2 writes only dstrike. Any other value writes nothing.
                if (strike.getValue() == 0) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.STRIKE, false);
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.DOUBLE_STRIKE, false);
                }
                if (strike.getValue() == 1) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.STRIKE, true);
                }
                if (strike.getValue() == 2) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.DOUBLE_STRIKE, true);
                }
            }
            IntProperty outline = (IntProperty) this.properties.getProperty(115);
            if (outline != null) {
                // Effect value 0 turns outline, shadow, emboss and imprint all off. Value 5 writes
                // both shadow and outline, and values 1 to 4 each write a single effect. Values
                // above 5 write nothing.
                if (outline.getValue() == 0) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.OUTLINE, false);
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.SHADOW, false);
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.EMBOSS, false);
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.IMPRINT, false);
                }
                if (outline.getValue() == 4) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.OUTLINE, true);
                }
                if (outline.getValue() == 2) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.EMBOSS, true);
                }
                if (outline.getValue() == 3) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.IMPRINT, true);
                }
                if (outline.getValue() == 1) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.SHADOW, true);
                }
                if (outline.getValue() == 5) {
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.SHADOW, true);
                    ((PropertyWriter) xmlWriter).writeBoolValue(ElementNames.OUTLINE, true);
                }
            }
            ((PropertyWriter) xmlWriter).writeBooleanElement(ElementNames.VANISH, this.properties, 116, false);
            // The color element always holds the value and theme attributes written by writeColor
            // for this property.
            ColorProperty color = (ColorProperty) this.properties.getProperty(108);
            if (color != null) {
                xmlWriter.beginEmptyElement(ElementNames.COLOR);
                ((PropertyWriter) xmlWriter).writeColor(ElementNames.VAL, ElementNames.THEME_COLOR, ElementNames.THEME_TINT, ElementNames.THEME_SHADE, color);
                xmlWriter.endEmptyElement();
            }
            IntProperty spacing = (IntProperty) this.properties.getProperty(117);
            if (spacing != null) {
                xmlWriter.writeIntValueElement(ElementNames.SPACING, spacing.getValue());
            }
            IntProperty widthScale = (IntProperty) this.properties.getProperty(129);
            if (widthScale != null) {
                xmlWriter.writeIntValueElement(ElementNames.WIDTH_SCALE, widthScale.getValue());
            }
            IntProperty position = (IntProperty) this.properties.getProperty(130);
            if (position != null) {
                xmlWriter.writeIntValueElement(ElementNames.POSITION, position.getValue());
            }
            IntProperty size = (IntProperty) this.properties.getProperty(107);
            if (size != null) {
                xmlWriter.writeIntValueElement(ElementNames.SIZE, size.getValue());
            }
            // Highlight is read as a ColorValue, and only its index is used.
            ColorValue highlight = (ColorValue) this.properties.getProperty(119);
            if (highlight != null) {
                int highlightIndex = highlight.getColorIndex();
                // Only indexes 0..16 are written. Out-of-range indexes leave out the highlight
                // element entirely.
                if (highlightIndex >= 0 && highlightIndex < COLOR_NAMES.length) {
                    xmlWriter.writeValueElement(ElementNames.HIGHLIGHT, COLOR_NAMES[highlightIndex]);
                }
            }
            writeUnderline(xmlWriter);
            ((PropertyWriter) xmlWriter).writeBorder(ElementNames.BORDER, (BorderProperty) this.properties.getProperty(120));
            writeShading(xmlWriter);
            IntProperty vertAlign = (IntProperty) this.properties.getProperty(112);
            if (vertAlign != null) {
                // Code 0 maps to baseline, 1 to superscript and 2 to subscript. Other codes write
                // no vertAlign element.
                if (vertAlign.getValue() == 0) {
                    xmlWriter.writeValueElement(ElementNames.VERT_ALIGN, ElementNames.BASELINE);
                }
                if (vertAlign.getValue() == 2) {
                    xmlWriter.writeValueElement(ElementNames.VERT_ALIGN, ElementNames.SUBSCRIPT);
                }
                if (vertAlign.getValue() == 1) {
                    xmlWriter.writeValueElement(ElementNames.VERT_ALIGN, ElementNames.SUPERSCRIPT);
                }
            }
            ((PropertyWriter) xmlWriter).writeBooleanElement(ElementNames.RTL, this.properties, 123, false);
            // Cleared so that reusing this writer without a new setProperties emits an empty set
            // of children.
            this.properties = null;
        }
    }

    /**
     * For each font slot, writes either a theme attribute or a font-name attribute, never both.
     * Only an UnderlineProperty can pick a theme. Codes 0-7 select major or minor eastAsia, bidi,
     * ascii or hAnsi.
     */
    private void writeEnumAttribute(XmlStreamWriter xmlWriter, byte[] elementName, byte[] attrName, IntProperty property) throws IOException {
        byte[] attrValue = null;
        // Theme fonts go to the theme attribute, other fonts are written by name
        if (property instanceof UnderlineProperty) {
            byte[] bArr;
            switch (((UnderlineProperty) property).getThemeFont()) {
                case 0:
                    bArr = ElementNames.MAJOR_EAST_ASIA;
                    break;
                case 1:
                    bArr = ElementNames.MAJOR_BIDI;
                    break;
                case 2:
                    bArr = ElementNames.MAJOR_ASCII;
                    break;
                case 3:
                    bArr = ElementNames.MAJOR_H_ANSI;
                    break;
                case 4:
                    bArr = ElementNames.MINOR_EAST_ASIA;
                    break;
                case 5:
                    bArr = ElementNames.MINOR_BIDI;
                    break;
                case 6:
                    bArr = ElementNames.MINOR_ASCII;
                    break;
                case 7:
                    bArr = ElementNames.MINOR_H_ANSI;
                    break;
                default:
                    bArr = null;
                    break;
            }
            attrValue = bArr;
        }
        if (attrValue != null) {
            xmlWriter.writeAttribute(attrName, attrValue);
        } else {
            // This covers an unknown theme code or a plain IntProperty. The property value is then
            // taken as a font index and resolved to a name by the document provider.
            xmlWriter.writeAttribute(elementName, this.documentProvider.getFontName(property.getValue()));
        }
    }

    protected void writeFonts(XmlStreamWriter xmlWriter) throws IOException {
        IntProperty ascii = (IntProperty) this.properties.getProperty(100);
        IntProperty cs = (IntProperty) this.properties.getProperty(101);
        IntProperty eastAsia = (IntProperty) this.properties.getProperty(102);
        IntProperty hAnsi = (IntProperty) this.properties.getProperty(103);
        // The rFonts element is written when at least one of the four font slots is set.
        if (!(ascii == null && cs == null && eastAsia == null && hAnsi == null)) {
            xmlWriter.beginEmptyElement(ElementNames.R_FONTS);
            if (ascii != null) {
                writeEnumAttribute(xmlWriter, ElementNames.ASCII, ElementNames.ASCII_THEME, ascii);
            }
            if (cs != null) {
                writeEnumAttribute(xmlWriter, ElementNames.CS, ElementNames.CS_THEME, cs);
            }
            if (eastAsia != null) {
                writeEnumAttribute(xmlWriter, ElementNames.EAST_ASIA, ElementNames.EAST_ASIA_THEME, eastAsia);
            }
            if (hAnsi != null) {
                writeEnumAttribute(xmlWriter, ElementNames.H_ANSI, ElementNames.H_ANSI_THEME, hAnsi);
            }
            xmlWriter.endEmptyElement();
        }
    }

    public void writeShading(XmlStreamWriter xmlWriter) throws IOException {
        ColorProperty shdBackColor = (ColorProperty) this.properties.getProperty(110);
        // The back color is id 110 and the fore color is id 109, the reverse of their numeric
        // order.
        ColorProperty shdForeColor = (ColorProperty) this.properties.getProperty(109);
        IntProperty shdStyle = (IntProperty) this.properties.getProperty(111);
        ((PropertyWriter) xmlWriter).writeShading(ElementNames.SHD, shdBackColor, shdForeColor, shdStyle);
    }

    public void writeUnderline(XmlStreamWriter xmlWriter) throws IOException {
        IntProperty underline = (IntProperty) this.properties.getProperty(106);
        if (underline != null) {
            int underlineValue = underline.getValue();
            // Only values 0..17 are written. An out-of-range value writes no u element and also
            // drops the underline color.
            if (underlineValue >= 0 && underlineValue < UNDERLINE_NAMES.length) {
                ColorProperty underlineColor = (ColorProperty) this.properties.getProperty(113);
                xmlWriter.beginEmptyElement(ElementNames.UNDERLINE);
                xmlWriter.writeAttribute(WordNamespace.VAL, UNDERLINE_NAMES[underlineValue]);
                // The underline color is written as attributes on the u element itself, with no
                // child element.
                if (underlineColor != null) {
                    ((PropertyWriter) xmlWriter).writeColor(ElementNames.COLOR, ElementNames.THEME_COLOR, ElementNames.THEME_TINT, ElementNames.THEME_SHADE, underlineColor);
                }
                xmlWriter.endEmptyElement();
            }
        }
    }

    static {
        // Both tables are indexed directly by the stored code, so reordering an entry changes
        // which name each code writes.
        COLOR_NAMES = new byte[][]{"none".getBytes(), "black".getBytes(), "blue".getBytes(), "cyan".getBytes(), "green".getBytes(), "magenta".getBytes(), "red".getBytes(), "yellow".getBytes(), "white".getBytes(), "darkBlue".getBytes(), "darkCyan".getBytes(), "darkGreen".getBytes(), "darkMagenta".getBytes(), "darkRed".getBytes(), "darkYellow".getBytes(), "darkGray".getBytes(), "lightGray".getBytes()};
        UNDERLINE_NAMES = new byte[][]{"none".getBytes(), "single".getBytes(), "double".getBytes(), "thick".getBytes(), "dotted".getBytes(), "dash".getBytes(), "dotDash".getBytes(), "dotDotDash".getBytes(), "dashLong".getBytes(), "wave".getBytes(), "wavyDouble".getBytes(), "wavyHeavy".getBytes(), "dashDotDotHeavy".getBytes(), "dashDotHeavy".getBytes(), "dashedHeavy".getBytes(), "dashLongHeavy".getBytes(), "dottedHeavy".getBytes(), "words".getBytes()};
    }
}
