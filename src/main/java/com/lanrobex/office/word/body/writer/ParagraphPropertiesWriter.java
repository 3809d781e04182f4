/*
 * Writes a paragraph's formatting as the pPr element of a WordprocessingML document. A caller
 * first stores the property sets with setProperties; writeChildren then reads each known property
 * id from the paragraph set and emits the matching child element in a fixed order. Style and
 * numbering indexes are turned into document ids through the document provider, and tabs, spacing
 * and indentation are written by helper methods that read the same stored set. The stored sets are
 * cleared once written, so each set is written only once. The writer passed in must also be a
 * PropertyWriter, because most elements are written through that type.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.TabStop;
import com.lanrobex.office.word.formatting.TabsProperty;

import java.io.IOException;

public class ParagraphPropertiesWriter extends DocxPart {
    /**
     * Alignment names indexed by a tab stop's type, 0 through 6. writeTabs checks that range
     * before indexing.
     */
    private static final byte[][] TAB_ALIGNMENTS;
    /**
     * Leader names indexed by a tab stop's length. Entries 0 and 1 are both "none", and writeTabs
     * only indexes 1 through 6, so entry 0 is never read.
     */
    private static final byte[][] TAB_LEADERS;
    /**
     * Paragraph property set to write. When it is null, writeChildren emits nothing; writeChildren
     * sets it back to null after use.
     */
    protected ElementProperties properties;
    protected ElementProperties frameProperties;
    protected ElementProperties sectionProperties;

    public ParagraphPropertiesWriter(DocxDocumentProvider documentProvider) {
        // Passes pPr as the element name, together with the provider used to resolve style and
        // numbering indexes.
        super("pPr".getBytes(), documentProvider);
    }

    /**
     * Only stores the three references; nothing is written until writeChildren runs. Section
     * properties come second and frame properties third, so callers must keep that argument order.
     */
    public void setProperties(ElementProperties properties, ElementProperties sectionProperties, ElementProperties frameProperties) throws IOException {
        this.properties = properties;
        this.sectionProperties = sectionProperties;
        this.frameProperties = frameProperties;
    }

    /**
     * The order of the blocks fixes the order of child elements, which WordprocessingML defines as
     * a sequence for pPr, so moving a block can produce output that strict readers reject. Every
     * cast to PropertyWriter throws ClassCastException if the writer is any other type.
     */
    @Override
    public void writeChildren(XmlStreamWriter xmlWriter) throws IOException, OOXMLException {
        if (this.properties != null) {
            IntProperty style = (IntProperty) this.properties.getProperty(0);
            if (style != null) {
                // The stored value is an internal style index; the provider maps it to the style
                // id string that pStyle refers to.
                String styleId = this.documentProvider.getStyleId(style.getValue());
                xmlWriter.writeEmptyElementString(ElementNames.P_STYLE_BYTES, styleId);
            }
            BooleanProperty keepNext = (BooleanProperty) this.properties.getProperty(222);
            if (keepNext != null) {
                ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.KEEP_NEXT_BYTES, keepNext.getValue());
            }
            BooleanProperty keepLines = (BooleanProperty) this.properties.getProperty(223);
            if (keepLines != null) {
                ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.KEEP_LINES_BYTES, keepLines.getValue());
            }
            BooleanProperty pageBreakBefore = (BooleanProperty) this.properties.getProperty(224);
            if (pageBreakBefore != null) {
                ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.PAGE_BREAK_BEFORE_BYTES, pageBreakBefore.getValue());
            }
            IntProperty numberStyleId = (IntProperty) this.properties.getProperty(209);
            // A value of -1 is treated like an absent property, so no numPr is written for it.
            if (!(numberStyleId == null || numberStyleId.getValue() == -1)) {
                // Resolved before the open tag, so the internal numbering style is mapped to the
                // numId written inside numPr.
                int numId = this.documentProvider.getNumberingId(numberStyleId.getValue());
                xmlWriter.writeOpenElement(ElementNames.NUM_PR_BYTES);
                IntProperty ilvl = (IntProperty) this.properties.getProperty(210);
                if (ilvl != null) {
                    // ilvl is optional and, when present, is written before numId inside numPr.
                    xmlWriter.writeIntValueAttr(ElementNames.ILVL_BYTES, ilvl.getValue());
                }
                xmlWriter.writeIntValueAttr(ElementNames.NUM_ID_BYTES, numId);
                xmlWriter.writeEndTag(ElementNames.NUM_PR_BYTES);
            }
            BorderProperty pgbdTop = (BorderProperty) this.properties.getProperty(214);
            BorderProperty pgbdLeft = (BorderProperty) this.properties.getProperty(216);
            BorderProperty pgbdBottom = (BorderProperty) this.properties.getProperty(215);
            BorderProperty pgbdRight = (BorderProperty) this.properties.getProperty(217);
            BorderProperty pgboBetween = (BorderProperty) this.properties.getProperty(218);
            BorderProperty pgboBar = (BorderProperty) this.properties.getProperty(219);
            // One set side is enough to write the whole pBdr group. All six entries are passed,
            // nulls included, and writeBorders decides what each null produces.
            if (!(pgbdTop == null && pgbdLeft == null && pgbdBottom == null && pgbdRight == null && pgboBetween == null && pgboBar == null)) {
                // The entry order top, left, bottom, right, between, bar fixes the child order
                // inside pBdr. The ids read above (214, 216, 215, 217) do not follow that numeric
                // order, so the side-to-id pairing must be kept as is.
                PropertyWriter.BorderEntry[] entries = new PropertyWriter.BorderEntry[]{new PropertyWriter.BorderEntry(ElementNames.TOP_BYTES, pgbdTop), new PropertyWriter.BorderEntry(ElementNames.LEFT_BYTES, pgbdLeft), new PropertyWriter.BorderEntry(ElementNames.BOTTOM_BYTES, pgbdBottom), new PropertyWriter.BorderEntry(ElementNames.RIGHT_BYTES, pgbdRight), new PropertyWriter.BorderEntry(ElementNames.BETWEEN_BYTES, pgboBetween), new PropertyWriter.BorderEntry(ElementNames.BAR_BYTES, pgboBar)};
                ((PropertyWriter) xmlWriter).writeBorders(ElementNames.P_BDR_BYTES, entries);
            }
            // Shading is handed to writeShading even when all three properties are null, so
            // whether shd appears is decided there.
            ColorProperty shdBackColor = (ColorProperty) this.properties.getProperty(211);
            ColorProperty shdForeColor = (ColorProperty) this.properties.getProperty(212);
            IntProperty shdStyle = (IntProperty) this.properties.getProperty(213);
            ((PropertyWriter) xmlWriter).writeShading(ElementNames.SHD_BYTES, shdBackColor, shdForeColor, shdStyle);
            writeTabs(xmlWriter);
            BooleanProperty bidi = (BooleanProperty) this.properties.getProperty(220);
            if (bidi != null) {
                ((PropertyWriter) xmlWriter).writeBoolElement(ElementNames.BIDI_BYTES, bidi.getValue());
            }
            writeSpacing(xmlWriter);
            writeIndent(xmlWriter);
            IntProperty justification = (IntProperty) this.properties.getProperty(208);
            if (justification != null) {
                ((PropertyWriter) xmlWriter).writeJustification(ElementNames.JC_BYTES, justification.getValue());
            }
            if (this.sectionProperties != null) {
                ((PropertyWriter) xmlWriter).writeRunProperties(this.sectionProperties);
            }
            if (this.frameProperties != null) {
                ((PropertyWriter) xmlWriter).writeSectionProperties(this.frameProperties);
            }
            // Clearing after the write makes each set one-shot: a repeated writeChildren without a
            // new setProperties writes no children.
            this.properties = null;
            this.sectionProperties = null;
            this.frameProperties = null;
        }
    }

    /**
     * Writes ind only when at least one of left (200), right (201) or first line (202) is set.
     * Each value is written as its plain integer, with no unit conversion.
     */
    private void writeIndent(XmlStreamWriter xmlWriter) throws IOException {
        IntProperty ifLeft = (IntProperty) this.properties.getProperty(200);
        IntProperty ifRight = (IntProperty) this.properties.getProperty(201);
        IntProperty ifFirst = (IntProperty) this.properties.getProperty(202);
        if (!(ifLeft == null && ifRight == null && ifFirst == null)) {
            xmlWriter.writeStartTag(ElementNames.IND_BYTES);
            if (ifLeft != null) {
                xmlWriter.writeAttribute(ElementNames.LEFT_BYTES, String.valueOf(ifLeft.getValue()).getBytes());
            }
            if (ifRight != null) {
                xmlWriter.writeAttribute(ElementNames.RIGHT_BYTES, String.valueOf(ifRight.getValue()).getBytes());
            }
            if (ifFirst != null) {
                // For example, -360 is written as hanging="360", 360 as firstLine="360", and 0
                // goes to firstLine.
                int firstLine = ifFirst.getValue();
                // A negative first-line indent is written as a hanging indent
                if (firstLine >= 0) {
                    xmlWriter.writeAttribute(ElementNames.FIRST_LINE_BYTES, String.valueOf(firstLine).getBytes());
                } else {
                    xmlWriter.writeAttribute(ElementNames.HANGING_BYTES, String.valueOf(-firstLine).getBytes());
                }
            }
            xmlWriter.writeSelfClose();
        }
    }

    /**
     * Writes spacing only when at least one of before, after, line or line rule is set. The
     * numeric values are copied unchanged.
     */
    private void writeSpacing(XmlStreamWriter xmlWriter) throws IOException {
        IntProperty fSpaceBefore = (IntProperty) this.properties.getProperty(203);
        IntProperty fSpaceAfter = (IntProperty) this.properties.getProperty(204);
        IntProperty fLineSpace = (IntProperty) this.properties.getProperty(206);
        IntProperty fLineSpacingRule = (IntProperty) this.properties.getProperty(205);
        if (!(fSpaceBefore == null && fSpaceAfter == null && fLineSpace == null && fLineSpacingRule == null)) {
            xmlWriter.writeStartTag(ElementNames.SPACING_BYTES);
            if (fSpaceBefore != null) {
                xmlWriter.writeAttribute(ElementNames.BEFORE_BYTES, String.valueOf(fSpaceBefore.getValue()).getBytes());
            }
            if (fSpaceAfter != null) {
                xmlWriter.writeAttribute(ElementNames.AFTER_BYTES, String.valueOf(fSpaceAfter.getValue()).getBytes());
            }
            if (fLineSpace != null) {
                xmlWriter.writeAttribute(ElementNames.LINE_BYTES, String.valueOf(fLineSpace.getValue()).getBytes());
            }
            if (fLineSpacingRule != null) {
                byte[] lineSpacingRule;
                // Rule 1 maps to AT_LEAST_BYTES and 2 to EXACT_BYTES. Zero, negatives and any
                // other value fall to AUTO_BYTES, so once the property is present, lineRule is
                // always written.
                switch (fLineSpacingRule.getValue()) {
                    case 1:
                        lineSpacingRule = ElementNames.AT_LEAST_BYTES;
                        break;
                    case 2:
                        lineSpacingRule = ElementNames.EXACT_BYTES;
                        break;
                    default:
                        lineSpacingRule = ElementNames.AUTO_BYTES;
                        break;
                }
                xmlWriter.writeAttribute(ElementNames.LINE_RULE_BYTES, lineSpacingRule);
            }
            xmlWriter.writeSelfClose();
        }
    }

    /**
     * Writes one tab child per stop, in list order, inside a tabs element. An empty list still
     * produces the tabs open and end tags.
     */
    private void writeTabs(XmlStreamWriter xmlWriter) throws IOException {
        TabsProperty tabs = (TabsProperty) this.properties.getProperty(221);
        if (tabs != null) {
            xmlWriter.writeOpenElement(ElementNames.TABS_BYTES);
            for (int i = 0; i < tabs.size(); i++) {
                TabStop tab = (TabStop) tabs.get(i);
                xmlWriter.writeStartTag(ElementNames.TAB_BYTES);
                int trailing = tab.getType();
                // Types outside 0..6 write no val attribute; type 4, for instance, selects
                // "decimal".
                if (trailing >= 0 && trailing <= 6) {
                    xmlWriter.writeAttribute(WordNamespace.VAL, TAB_ALIGNMENTS[trailing]);
                }
                int leader = tab.getLength();
                // Only leaders 1 through 6 are written, so 0, negatives and values above 6 leave
                // leader out. Leader 2, for example, gives "dot".
                if (!(leader == 0 || leader <= 0 || leader > 6)) {
                    xmlWriter.writeAttribute(ElementNames.LEADER_BYTES, TAB_LEADERS[leader]);
                }
                // pos is always written, as the string form of the stop's integer position.
                xmlWriter.writeAttribute(ElementNames.POS_BYTES, String.valueOf(tab.getPosition()).getBytes());
                xmlWriter.writeSelfClose();
            }
            xmlWriter.writeEndTag(ElementNames.TABS_BYTES);
        }
    }

    static {
        // The index order must match the type codes read by writeTabs; reordering would change the
        // meaning of every stored tab type.
        TAB_ALIGNMENTS = new byte[][]{ElementNames.CLEAR_BYTES, ElementNames.LEFT_BYTES, ElementNames.CENTER_BYTES, ElementNames.RIGHT_BYTES, "decimal".getBytes(), ElementNames.BAR_BYTES, ElementNames.NUM_BYTES};
        TAB_LEADERS = new byte[][]{"none".getBytes(), "none".getBytes(), "dot".getBytes(), "hyphen".getBytes(), "underscore".getBytes(), "heavy".getBytes(), "middleDot".getBytes()};
    }
}
