/*
 * Writes a section-properties element from a set of numbered properties. setProperties stores the
 * set. writeChildren reads each property id in a fixed order, asks the document provider to turn
 * header and footer indexes into relationship ids, and emits the matching child elements before
 * clearing the stored set. Each property is cast to its integer, boolean, note-definition or
 * columns type as it is read, so every id must hold that class. writeNoteDefinition writes
 * footnote and endnote settings, leaving out values equal to the defaults it is given, and uses
 * getPositionTag to map position codes to tags.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ColumnElement;
import com.lanrobex.office.word.formatting.ColumnsProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.NoteDefinitionProperty;

import java.io.IOException;

public class SectionPropertiesWriter extends DocxPart {

    /**
     * Set by setProperties and cleared at the end of writeChildren, so each setProperties call
     * feeds one write; a later write without a new set writes no children.
     */
    protected ElementProperties properties;

    public SectionPropertiesWriter(DocxDocumentProvider documentProvider) {
        super("sectPr".getBytes(), documentProvider);
    }

    /**
     * Maps position codes 0 to 3 to the page-bottom, beneath-text, section-end and document-end
     * tags. Any other code returns null, which writeNoteDefinition replaces with the tag for the
     * default position.
     */
    protected byte[] getPositionTag(int position) {
        byte[] positionTag = null;
        switch (position) {
            case 0:
                positionTag = ElementNames.PAGE_BOTTOM_BYTES;
                break;
            case 1:
                positionTag = ElementNames.BENEATH_TEXT_BYTES;
                break;
            case 2:
                positionTag = ElementNames.SECT_END_BYTES;
                break;
            case 3:
                positionTag = ElementNames.DOC_END_BYTES;
                break;
        }
        return positionTag;
    }

    public void setProperties(ElementProperties properties) {
        this.properties = properties;
    }

    @Override
    public void writeChildren(XmlStreamWriter out) throws IOException {
        // With no stored set nothing is written, which is also the state right after a previous
        // write.
        if (this.properties == null) {
            return;
        }
        IntProperty p;

        // Ids 319, 321 and 320 hold header indexes for the default, first and even references, in
        // that output order. The provider turns each index into a relationship id for the
        // reference element.
        p = (IntProperty) this.properties
                .getProperty(319);
        if (p != null) {
            String relid = this.documentProvider
                    .getHeaderRelationshipId(p.getValue());
            writeRelationshipElement(out, ElementNames.HEADER_REFERENCE_BYTES,
                    ElementNames.DEFAULT_BYTES, relid);
        }

        p = (IntProperty) this.properties
                .getProperty(321);
        if (p != null) {
            String relid = this.documentProvider
                    .getHeaderRelationshipId(p.getValue());
            writeRelationshipElement(out, ElementNames.HEADER_REFERENCE_BYTES,
                    ElementNames.FIRST_BYTES, relid);
        }

        p = (IntProperty) this.properties
                .getProperty(320);
        if (p != null) {
            String relid = this.documentProvider
                    .getHeaderRelationshipId(p.getValue());
            writeRelationshipElement(out, ElementNames.HEADER_REFERENCE_BYTES,
                    ElementNames.EVEN_BYTES, relid);
        }

        // Footers follow the same pattern with ids 322, 324 and 323 for default, first and even,
        // and they are always written after all header references.
        p = (IntProperty) this.properties
                .getProperty(322);
        if (p != null) {
            String relid = this.documentProvider.getFooterRelationshipId(p
                    .getValue());
            writeRelationshipElement(out, ElementNames.FOOTER_REFERENCE_BYTES,
                    ElementNames.DEFAULT_BYTES, relid);
        }

        p = (IntProperty) this.properties
                .getProperty(324);
        if (p != null) {
            String relid = this.documentProvider.getFooterRelationshipId(p
                    .getValue());
            writeRelationshipElement(out, ElementNames.FOOTER_REFERENCE_BYTES,
                    ElementNames.FIRST_BYTES, relid);
        }

        p = (IntProperty) this.properties
                .getProperty(323);
        if (p != null) {
            String relid = this.documentProvider.getFooterRelationshipId(p
                    .getValue());
            writeRelationshipElement(out, ElementNames.FOOTER_REFERENCE_BYTES,
                    ElementNames.EVEN_BYTES, relid);
        }

        NoteDefinitionProperty n;

        // Footnote settings come from id 315 with 0 as the default for both position and number
        // format. Endnotes come from id 316 with 3 for both, so values equal to these are left
        // out.
        n = (NoteDefinitionProperty) this.properties
                .getProperty(315);
        if (n != null) {
            writeNoteDefinition(ElementNames.FOOTNOTE_PR_BYTES, out, n, 0, 0);
        }

        n = (NoteDefinitionProperty) this.properties
                .getProperty(316);
        if (n != null) {
            writeNoteDefinition(ElementNames.ENDNOTE_PR_BYTES, out, n, 3, 3);
        }

        // Id 300 picks the section type value. A value of 0, or any value outside 1 to 4, writes
        // the next-page value, so an unknown code still produces a type element.
        p = (IntProperty) this.properties
                .getProperty(300);
        if (p != null) {
            switch (p.getValue()) {
                case 0:
                default:
                    out.writeEmptyElementBytes(ElementNames.TYPE_BYTES, ElementNames.NEXT_PAGE_BYTES);
                    break;
                case 1:
                    out.writeEmptyElementBytes(ElementNames.TYPE_BYTES, ElementNames.NEXT_COLUMN_BYTES);
                    break;
                case 2:
                    out.writeEmptyElementBytes(ElementNames.TYPE_BYTES, ElementNames.CONTINUOUS_BYTES);
                    break;
                case 3:
                    out.writeEmptyElementBytes(ElementNames.TYPE_BYTES, ElementNames.EVEN_PAGE_BYTES);
                    break;
                case 4:
                    out.writeEmptyElementBytes(ElementNames.TYPE_BYTES, ElementNames.ODD_PAGE_BYTES);
                    break;
            }
        }

        IntProperty pgNumType_chapStyle = (IntProperty) this.properties
                .getProperty(301);
        IntProperty pgNumType_chapSep = (IntProperty) this.properties
                .getProperty(303);
        IntProperty pgNumType_start = (IntProperty) this.properties
                .getProperty(302);
        // pgSz is written when any of ids 301, 302 or 303 is present. Id 303 goes to the w
        // attribute and 302 to h. Id 301 adds an orientation only when it equals 1: a value of 1
        // writes landscape, while 0 or 5 write no orient attribute.
        if (pgNumType_chapStyle != null || pgNumType_chapSep != null
                || pgNumType_start != null) {
            out.writeStartTag(ElementNames.PG_SZ_BYTES);
            if (pgNumType_chapSep != null) {
                out.writeIntAttribute(ElementNames.W_BYTES,
                        pgNumType_chapSep.getValue());
            }
            if (pgNumType_start != null) {
                out.writeIntAttribute(ElementNames.H_BYTES,
                        pgNumType_start.getValue());
            }
            if (pgNumType_chapStyle != null) {
                switch (pgNumType_chapStyle.getValue()) {
                    case 0:
                    default:
                        break;
                    case 1:
                        out.writeAttribute(ElementNames.ORIENT_BYTES, ElementNames.LANDSCAPE_BYTES);
                        break;
                }
            }
            out.writeSelfClose();
        }

        IntProperty paperSize_width = (IntProperty) this.properties
                .getProperty(308);
        IntProperty paperSize_height = (IntProperty) this.properties
                .getProperty(307);
        IntProperty paperSize_page = (IntProperty) this.properties
                .getProperty(309);
        IntProperty paperSize_code = (IntProperty) this.properties
                .getProperty(310);
        IntProperty paperSize_mode = (IntProperty) this.properties
                .getProperty(305);
        IntProperty paperSize_firstPage = (IntProperty) this.properties
                .getProperty(304);
        IntProperty paperSize_otherPages = (IntProperty) this.properties
                .getProperty(306);
        // pgMar is written when any of these seven ids is present, and each present id adds one
        // attribute. The attributes are top, right, bottom, left, header, footer and gutter, taken
        // in that order from ids 304, 307, 305, 306, 310, 309 and 308.
        if (paperSize_width != null || paperSize_height != null
                || paperSize_page != null || paperSize_code != null
                || paperSize_mode != null || paperSize_firstPage != null
                || paperSize_otherPages != null) {
            out.writeStartTag(ElementNames.PG_MAR_BYTES);
            if (paperSize_firstPage != null) {
                out.writeIntAttribute(ElementNames.TOP_BYTES,
                        paperSize_firstPage.getValue());
            }
            if (paperSize_height != null) {
                out.writeIntAttribute(ElementNames.RIGHT_BYTES,
                        paperSize_height.getValue());
            }
            if (paperSize_mode != null) {
                out.writeIntAttribute(ElementNames.BOTTOM_BYTES,
                        paperSize_mode.getValue());
            }
            if (paperSize_otherPages != null) {
                out.writeIntAttribute(ElementNames.LEFT_BYTES,
                        paperSize_otherPages.getValue());
            }
            if (paperSize_code != null) {
                out.writeIntAttribute(ElementNames.HEADER_BYTES,
                        paperSize_code.getValue());
            }
            if (paperSize_page != null) {
                out.writeIntAttribute(ElementNames.FOOTER_BYTES,
                        paperSize_page.getValue());
            }
            if (paperSize_width != null) {
                out.writeIntAttribute(ElementNames.GUTTER_BYTES,
                        paperSize_width.getValue());
            }
            out.writeSelfClose();
        }

        IntProperty titlePageOffset = (IntProperty) this.properties
                .getProperty(311);
        // Id 311 alone controls pgNumType, whose only attribute is the start value taken from it.
        if (titlePageOffset != null) {
            out.writeStartTag(ElementNames.PG_NUM_TYPE_BYTES);
            out.writeIntAttribute(ElementNames.START_BYTES,
                    titlePageOffset.getValue());
            out.writeSelfClose();
        }

        IntProperty section_breaks = (IntProperty) this.properties
                .getProperty(312);
        IntProperty section_text_breaks = (IntProperty) this.properties
                .getProperty(313);
        BooleanProperty section_force_break_except_balanced_acp = (BooleanProperty) this.properties
                .getProperty(314);
        BooleanProperty section_force_break = (BooleanProperty) this.properties
                .getProperty(318);
        ColumnsProperty section_columns = (ColumnsProperty) this.properties
                .getProperty(317);
        // cols is written when any of ids 312, 313, 314, 317 or 318 is present. Id 318 gives
        // equalWidth, 313 gives space, 312 gives num and 314 gives separator, all as attributes on
        // the start tag.
        if (section_force_break_except_balanced_acp != null
                || section_text_breaks != null || section_breaks != null
                || section_force_break != null || section_columns != null) {
            out.writeStartTag(ElementNames.COLS_BYTES);

            if (section_force_break != null) {
                out.writeBoolAttribute(ElementNames.EQUAL_WIDTH_BYTES,
                        section_force_break.getValue());
            }
            if (section_text_breaks != null) {
                out.writeIntAttribute(ElementNames.SPACE_BYTES,
                        section_text_breaks.getValue());
            }
            if (section_breaks != null) {
                out.writeIntAttribute(ElementNames.NUM_BYTES,
                        section_breaks.getValue());
            }
            if (section_force_break_except_balanced_acp != null) {
                out.writeBoolAttribute(ElementNames.SEPARATOR_BYTES,
                        section_force_break_except_balanced_acp.getValue());
            }

            // When a column list is present, the start tag is ended and one col child is written
            // per entry, followed by a closing tag; without a list the element self-closes.
            if (section_columns != null) {
                out.endStartTag();
                // An empty column list still writes an open and a close tag, with no col children
                // between them.
                int column_count = section_columns.size();
                for (int column_index = 0; column_index < column_count; column_index++) {
                    ColumnElement column = (ColumnElement) section_columns
                            .get(column_index);
                    out.writeStartTag(ElementNames.COL_BYTES);
                    // A width of -1 or a height of 0 leaves out that attribute. For example, width
                    // 2000 with height 0 writes only w="2000".
                    if (column.getWidth() != -1) {
                        out.writeIntAttribute(ElementNames.W_BYTES, column
                                .getWidth());
                    }
                    if (column.getHeight() != 0) {
                        out.writeIntAttribute(ElementNames.SPACE_BYTES,
                                column.getHeight());
                    }
                    out.writeSelfClose();
                }
                out.writeEndTag(ElementNames.COLS_BYTES);
            } else {
                out.writeSelfClose();
            }
        }

        BooleanProperty doNotWrapEndnotes = (BooleanProperty) this.properties
                .getProperty(325);
        // Id 325 writes the titlePg marker only when it is present and true; a false value is
        // treated like an absent one.
        if ((doNotWrapEndnotes != null) && doNotWrapEndnotes.getValue()) {
            out.writeStartTag(ElementNames.TITLE_PG_BYTES);
            out.writeSelfClose();
        }
        // Clearing the set after every completed write means the next write needs a fresh
        // setProperties call, and the writer no longer holds the caller's properties.
        this.properties = null;
    }

    /**
     * The id attribute uses whatever prefix the stream returns for the relationships URI, the same
     * URI the document root writer registers under r. If the provider returned a null relationship
     * id, getBytes throws a NullPointerException after the tag is already started.
     */
    private void writeRelationshipElement(XmlStreamWriter out, byte[] tag,
                                          byte[] typeAttribute, String relationshipId) throws IOException {
        out.writeStartTag(tag);
        out.writeAttribute(ElementNames.TYPE_BYTES, typeAttribute);
        out.writeAttributeNs(
                out.lookupNamespace("http://schemas.openxmlformats.org/officeDocument/2006/relationships"),
                ElementNames.ID_BYTES,
                relationshipId.getBytes());
        out.writeSelfClose();
    }

    /**
     * Writes the note properties of a section to the file.
     *
     * @param rootTag          The OOXML tag to encapsulate this element.
     * @param out              The stream into which to write this element
     * @param noteDefinition   The note definition properties
     * @param defaultPosition  The position that is not written; also used when the note position has no tag
     * @param defaultNumFormat The number format that is not written
     * @throws IOException if writing fails
     */
    protected void writeNoteDefinition(final byte[] rootTag,
                                       final XmlStreamWriter out, NoteDefinitionProperty noteDefinition,
                                       int defaultPosition, int defaultNumFormat) throws IOException {
        // The note element is opened here and closed on every path, including the early returns
        // for restart codes 1 and 2.
        out.writeOpenElement(rootTag);
        // Position is written only when it differs from the default. For example, a footnote
        // position of 7 has no tag, so the tag for default 0 (page bottom) is written instead; for
        // an endnote it would be the document-end tag.
        if (noteDefinition.getPosition() != defaultPosition) {
            byte[] positionTag = getPositionTag(noteDefinition.getPosition());
            if (positionTag == null) {
                positionTag = getPositionTag(defaultPosition);
            }
            out.writeEmptyElementBytes(ElementNames.POSITION_BYTES, positionTag);
        }
        // The number format is read from getLineOffset and turned into a tag by
        // LevelExporter.getFormatName. Footnotes leave it out when it is 0, endnotes when it is 3.
        int numberingType = noteDefinition.getLineOffset();
        if (numberingType != defaultNumFormat) {
            byte[] numberingTypeTag = LevelExporter.getFormatName(numberingType);
            out.writeEmptyElementBytes(ElementNames.NUM_FMT_BYTES, numberingTypeTag);
        }
        // The starting number comes from getSpacing and is left out when it equals 1.
        int numberingStart = noteDefinition.getSpacing();
        if (numberingStart != 1) {
            out.writeIntValueAttr(ElementNames.NUM_START_BYTES, numberingStart);
        }
        // The restart code comes from getFlags, and the outer check writes nothing for 0. Code 1
        // maps to each-section and code 2 to each-page.
        int numberingRestart = noteDefinition.getFlags();
        if (numberingRestart != 0) {
            byte[] numberingRestatTag;
            switch (numberingRestart) {
                case 0:
                    break;
                case 1:
                    numberingRestatTag = ElementNames.EACH_SECT_BYTES;
                    out.writeEmptyElementBytes(ElementNames.NUM_RESTART_BYTES, numberingRestatTag);
                    // Restart codes 1 and 2 write their value, close rootTag and leave the method.
                    out.writeEndTag(rootTag);
                    return;
                case 2:
                    numberingRestatTag = ElementNames.EACH_PAGE_BYTES;
                    out.writeEmptyElementBytes(ElementNames.NUM_RESTART_BYTES, numberingRestatTag);
                    out.writeEndTag(rootTag);
                    return;
                default:
                    // Any restart code other than 0, 1 or 2 writes the continuous restart value
                    // below.
                    break;
            }
            numberingRestatTag = ElementNames.CONTINUOUS_BYTES;
            out.writeEmptyElementBytes(ElementNames.NUM_RESTART_BYTES, numberingRestatTag);
        }
        // Reached when the restart code is 0, or after the continuous restart value has been
        // written.
        out.writeEndTag(rootTag);
    }

}
