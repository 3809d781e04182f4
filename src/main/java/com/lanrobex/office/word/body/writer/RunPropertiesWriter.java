/*
 * Writes a text run's formatting as the rPr element of a WordprocessingML document. After
 * setProperties stores a property set, writeChildren looks up each known span property and emits
 * its element in a fixed sequence. Internal codes become attribute values through the static name
 * tables and switch blocks, and style and font indexes are resolved through the document provider.
 * Fonts, underline and shading are handled by helper methods that read the same stored set, so
 * they only work while it is non-null. The set is cleared once written, and the writer passed in
 * must also be a PropertyWriter.
 */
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
import com.lanrobex.office.word.formatting.PropertyIdConstants;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.UnderlineProperty;

import java.io.IOException;

public class RunPropertiesWriter extends DocxPart {
    /**
     * Highlight names indexed by a ColorValue's index, 0 through 16. writeChildren checks the
     * bound before indexing.
     */
    protected static final byte[][] COLOR_NAMES;
    /**
     * Underline style names indexed by the underline property value, 0 through 17. writeUnderline
     * checks the bound before indexing.
     */
    protected static final byte[][] UNDERLINE_NAMES;
    /**
     * Run property set to write. When it is null, writeChildren does nothing; writeChildren sets
     * it back to null after writing.
     */
    protected ElementProperties properties;

    public RunPropertiesWriter(DocxDocumentProvider documentProvider) {
        super("rPr".getBytes(), documentProvider);
    }

    /**
     * Stores the reference only; the set is read later, when writeChildren and its helpers run.
     */
    public void setProperties(ElementProperties properties) {
        this.properties = properties;
    }

    /**
     * The order of the blocks fixes the order of child elements, which WordprocessingML defines as
     * a sequence for rPr, so moving a block can produce output that strict readers reject. Each
     * PropertyWriter cast throws ClassCastException for any other writer type.
     */
    @Override
    public void writeChildren(XmlStreamWriter xmlWriter) throws IOException {
        if (this.properties != null) {
            IntProperty style = (IntProperty) this.properties.getProperty(PropertyIdConstants.STYLE);
            if (style != null) {
                // The internal style index is turned into the rStyle id string through the
                // provider.
                xmlWriter.writeEmptyElementString(ElementNames.R_STYLE_BYTES, this.documentProvider.getStyleId(style.getValue()));
            }
            writeFonts(xmlWriter);
            ((PropertyWriter) xmlWriter).writeBooleanProperty(ElementNames.B_BYTES, this.properties, SpanProperties.BOLD, false);
            ((PropertyWriter) xmlWriter).writeBooleanProperty(ElementNames.I_BYTES, this.properties, SpanProperties.ITALIC, false);
            ((PropertyWriter) xmlWriter).writeBooleanProperty(ElementNames.CAPS_BYTES, this.properties, SpanProperties.CAPS, false);
            ((PropertyWriter) xmlWriter).writeBooleanProperty(ElementNames.SMALL_CAPS_BYTES, this.properties, SpanProperties.SMALL_CAPS, false);
            // Strike codes: 0 writes both strike and dstrike as false, 1 writes strike as true,
            // and 2 writes dstrike as true. Any other value writes nothing.
            IntProperty strike = (IntProperty) this.properties.getProperty(SpanProperties.STRIKE);
            if (strike != null) {
                if (strike.getValue() == 0) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.STRIKE_BYTES, false);
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.DSTRIKE_BYTES, false);
                }
                if (strike.getValue() == 1) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.STRIKE_BYTES, true);
                }
                if (strike.getValue() == 2) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.DSTRIKE_BYTES, true);
                }
            }
            // Effect codes: 0 writes outline, shadow, emboss and imprint as false; 1 gives shadow,
            // 2 emboss, 3 imprint and 4 outline. Any other value except 5 writes nothing.
            IntProperty outline = (IntProperty) this.properties.getProperty(SpanProperties.TEXT_EFFECT);
            if (outline != null) {
                if (outline.getValue() == 0) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.OUTLINE_BYTES, false);
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.SHADOW_BYTES, false);
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.EMBOSS_BYTES, false);
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.IMPRINT_BYTES, false);
                }
                if (outline.getValue() == 4) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.OUTLINE_BYTES, true);
                }
                if (outline.getValue() == 2) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.EMBOSS_BYTES, true);
                }
                if (outline.getValue() == 3) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.IMPRINT_BYTES, true);
                }
                if (outline.getValue() == 1) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.SHADOW_BYTES, true);
                }
                // Code 5 is the only one that sets two effects at once, writing outline before
                // shadow.
                if (outline.getValue() == 5) {
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.OUTLINE_BYTES, true);
                    ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.SHADOW_BYTES, true);
                }
            }
            ((PropertyWriter) xmlWriter).writeBooleanProperty(ElementNames.VANISH_BYTES, this.properties, SpanProperties.VANISH, false);
            // The run color uses val as its plain-color attribute. writeUnderline reuses the same
            // helper but with a color attribute instead.
            ColorProperty color = (ColorProperty) this.properties.getProperty(SpanProperties.COLOR);
            if (color != null) {
                xmlWriter.writeStartTag(ElementNames.COLOR_BYTES);
                ((PropertyWriter) xmlWriter).writeColorAttributes(WordNamespace.VAL, ElementNames.THEME_COLOR_BYTES, ElementNames.THEME_TINT_BYTES, ElementNames.THEME_SHADE_BYTES, color);
                xmlWriter.writeSelfClose();
            }
            IntProperty spacing = (IntProperty) this.properties.getProperty(SpanProperties.SPACING);
            if (spacing != null) {
                // Spacing, width scale, position and size are written as raw integers with no unit
                // conversion; for example, a size of 24 is written as sz with val 24.
                xmlWriter.writeIntValueAttr(ElementNames.SPACING_BYTES, spacing.getValue());
            }
            IntProperty widthScale = (IntProperty) this.properties.getProperty(SpanProperties.WIDTH_SCALE);
            if (widthScale != null) {
                xmlWriter.writeIntValueAttr(ElementNames.W_BYTES, widthScale.getValue());
            }
            IntProperty position = (IntProperty) this.properties.getProperty(SpanProperties.POSITION);
            if (position != null) {
                xmlWriter.writeIntValueAttr(ElementNames.POSITION_BYTES, position.getValue());
            }
            IntProperty size = (IntProperty) this.properties.getProperty(SpanProperties.FONT_SIZE);
            if (size != null) {
                xmlWriter.writeIntValueAttr(ElementNames.SZ_BYTES, size.getValue());
            }
            // The highlight is read as a ColorValue and only its index is used. For example, index
            // 7 writes "yellow", while an index below 0 or above 16 writes nothing.
            ColorValue highlight = (ColorValue) this.properties.getProperty(SpanProperties.HIGHLIGHT);
            if (highlight != null) {
                int highlightIndex = highlight.getIndex();
                if (highlightIndex >= 0 && highlightIndex < COLOR_NAMES.length) {
                    xmlWriter.writeEmptyElementBytes(ElementNames.HIGHLIGHT_BYTES, COLOR_NAMES[highlightIndex]);
                }
            }
            writeUnderline(xmlWriter);
            ((PropertyWriter) xmlWriter).writeBorder(ElementNames.BDR_BYTES, (BorderProperty) this.properties.getProperty(SpanProperties.BORDER));
            writeShading(xmlWriter);
            // Vertical alignment 0 gives baseline, 1 superscript and 2 subscript; any other value
            // writes nothing.
            IntProperty vertAlign = (IntProperty) this.properties.getProperty(SpanProperties.VERT_ALIGN);
            if (vertAlign != null) {
                if (vertAlign.getValue() == 0) {
                    xmlWriter.writeEmptyElementBytes(ElementNames.VERT_ALIGN_BYTES, ElementNames.BASELINE_BYTES);
                }
                if (vertAlign.getValue() == 2) {
                    xmlWriter.writeEmptyElementBytes(ElementNames.VERT_ALIGN_BYTES, ElementNames.SUBSCRIPT_BYTES);
                }
                if (vertAlign.getValue() == 1) {
                    xmlWriter.writeEmptyElementBytes(ElementNames.VERT_ALIGN_BYTES, ElementNames.SUPERSCRIPT_BYTES);
                }
            }
            ((PropertyWriter) xmlWriter).writeBooleanProperty(ElementNames.RTL_BYTES, this.properties, SpanProperties.RTL, false);
            // Clearing makes the set one-shot: writing again without a new setProperties emits no
            // children.
            this.properties = null;
        }
    }

    /**
     * The theme path is taken only for an UnderlineProperty whose index is 0 through 7; the value
     * goes under attrName. Any other property, or an index outside that range, falls back to the
     * provider's font name for getValue, written under elementName.
     */
    private void writeEnumAttribute(XmlStreamWriter xmlWriter, byte[] elementName, byte[] attrName, IntProperty property) throws IOException {
        byte[] attrValue = null;
        // Theme fonts go to the theme attribute, other fonts are written by name
        if (property instanceof UnderlineProperty) {
            byte[] bArr;
            switch (((UnderlineProperty) property).getIndex()) {
                case 0:
                    bArr = ElementNames.MAJOR_EAST_ASIA_BYTES;
                    break;
                case 1:
                    bArr = ElementNames.MAJOR_BIDI_BYTES;
                    break;
                case 2:
                    bArr = ElementNames.MAJOR_ASCII_BYTES;
                    break;
                case 3:
                    bArr = ElementNames.MAJOR_H_ANSI_BYTES;
                    break;
                case 4:
                    bArr = ElementNames.MINOR_EAST_ASIA_BYTES;
                    break;
                case 5:
                    bArr = ElementNames.MINOR_BIDI_BYTES;
                    break;
                case 6:
                    bArr = ElementNames.MINOR_ASCII_BYTES;
                    break;
                case 7:
                    bArr = ElementNames.MINOR_H_ANSI_BYTES;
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
            xmlWriter.writeAttribute(elementName, this.documentProvider.getFontName(property.getValue()));
        }
    }

    /**
     * Reads font ids 100 to 103 for ascii, cs, eastAsia and hAnsi. It writes rFonts only if at
     * least one is set, with the attributes in that order.
     */
    protected void writeFonts(XmlStreamWriter xmlWriter) throws IOException {
        IntProperty ascii = (IntProperty) this.properties.getProperty(100);
        IntProperty cs = (IntProperty) this.properties.getProperty(101);
        IntProperty eastAsia = (IntProperty) this.properties.getProperty(102);
        IntProperty hAnsi = (IntProperty) this.properties.getProperty(103);
        if (!(ascii == null && cs == null && eastAsia == null && hAnsi == null)) {
            xmlWriter.writeStartTag(ElementNames.R_FONTS_BYTES);
            if (ascii != null) {
                writeEnumAttribute(xmlWriter, ElementNames.ASCII_BYTES, ElementNames.ASCII_THEME_BYTES, ascii);
            }
            if (cs != null) {
                writeEnumAttribute(xmlWriter, ElementNames.CS_BYTES, ElementNames.CSTHEME_BYTES, cs);
            }
            if (eastAsia != null) {
                writeEnumAttribute(xmlWriter, ElementNames.EAST_ASIA_BYTES, ElementNames.EAST_ASIA_THEME_BYTES, eastAsia);
            }
            if (hAnsi != null) {
                writeEnumAttribute(xmlWriter, ElementNames.H_ANSI_BYTES, ElementNames.H_ANSI_THEME_BYTES, hAnsi);
            }
            xmlWriter.writeSelfClose();
        }
    }

    /**
     * Needs a stored set; with none, the first getProperty throws NullPointerException. All three
     * shading properties are passed even when null, leaving the decision to emit shd to
     * PropertyWriter.writeShading.
     */
    public void writeShading(XmlStreamWriter xmlWriter) throws IOException {
        ColorProperty shdBackColor = (ColorProperty) this.properties.getProperty(SpanProperties.SHADING_COLOR);
        ColorProperty shdForeColor = (ColorProperty) this.properties.getProperty(SpanProperties.SHADING_FILL);
        IntProperty shdStyle = (IntProperty) this.properties.getProperty(SpanProperties.SHADING_PATTERN);
        ((PropertyWriter) xmlWriter).writeShading(ElementNames.SHD_BYTES, shdBackColor, shdForeColor, shdStyle);
    }

    /**
     * Needs a stored set, or it throws NullPointerException. Only values 0 through 17 write u; for
     * example, 1 gives val "single" and 9 gives "wave". An out-of-range value writes nothing, not
     * even a set underline color.
     */
    public void writeUnderline(XmlStreamWriter xmlWriter) throws IOException {
        IntProperty underline = (IntProperty) this.properties.getProperty(SpanProperties.UNDERLINE);
        if (underline != null) {
            int underlineValue = underline.getValue();
            if (underlineValue >= 0 && underlineValue < UNDERLINE_NAMES.length) {
                ColorProperty underlineColor = (ColorProperty) this.properties.getProperty(SpanProperties.UNDERLINE_COLOR);
                xmlWriter.writeStartTag(ElementNames.U_BYTES);
                xmlWriter.writeAttribute(WordNamespace.VAL, UNDERLINE_NAMES[underlineValue]);
                // The color attributes go on the same u start tag, so they must be written before
                // writeSelfClose.
                if (underlineColor != null) {
                    ((PropertyWriter) xmlWriter).writeColorAttributes(ElementNames.COLOR_BYTES, ElementNames.THEME_COLOR_BYTES, ElementNames.THEME_TINT_BYTES, ElementNames.THEME_SHADE_BYTES, underlineColor);
                }
                xmlWriter.writeSelfClose();
            }
        }
    }

    static {
        // The index order must match the highlight indexes stored in ColorValue; entry 0 is
        // "none".
        COLOR_NAMES = new byte[][]{"none".getBytes(), "black".getBytes(), "blue".getBytes(), "cyan".getBytes(), "green".getBytes(), "magenta".getBytes(), "red".getBytes(), "yellow".getBytes(), "white".getBytes(), "darkBlue".getBytes(), "darkCyan".getBytes(), "darkGreen".getBytes(), "darkMagenta".getBytes(), "darkRed".getBytes(), "darkYellow".getBytes(), "darkGray".getBytes(), "lightGray".getBytes()};
        // The index order must match the stored underline codes; the last entry, index 17, is
        // "words".
        UNDERLINE_NAMES = new byte[][]{"none".getBytes(), "single".getBytes(), "double".getBytes(), "thick".getBytes(), "dotted".getBytes(), "dash".getBytes(), "dotDash".getBytes(), "dotDotDash".getBytes(), "dashLong".getBytes(), "wave".getBytes(), "wavyDouble".getBytes(), "wavyHeavy".getBytes(), "dashDotDotHeavy".getBytes(), "dashDotHeavy".getBytes(), "dashedHeavy".getBytes(), "dashLongHeavy".getBytes(), "dottedHeavy".getBytes(), "words".getBytes()};
    }
}
