/*
 * Writes one style element for each style in the document's style sheet. writeStyles walks the
 * sheet by position and stores the style and its index in currentStyle and styleIndex before each
 * writeTo call. The attribute and child overrides read those fields, and with currentStyle null
 * they write no attributes or children. Formatting blocks are delegated to PropertyWriter, so the
 * stream passed in must be a PropertyWriter or the casts throw. Table styles add one
 * conditional-format element for each region format they have.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.ListStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.StyleSheet;
import com.lanrobex.office.word.tablestyle.TableStyle;
import com.lanrobex.office.word.tablestyle.TableStyle.RegionFormat;

import java.io.IOException;

public class StyleEntryWriter extends DocxPart {
    /**
     * The style being written; writeStyles sets it, and it still points at the last style once the
     * loop ends.
     */
    Style currentStyle;

    /**
     * Position of currentStyle in the sheet, used as the key when looking up its style id.
     */
    int styleIndex;

    public StyleEntryWriter(DocxDocumentProvider theDocument) {
        // Element name handed to DocxPart for each style entry.
        super("style".getBytes(), theDocument);
    }

    private byte[] styleTypeName() {
        // Types 0 to 3 map to paragraph, character, table and numbering; any other type yields
        // null.
        byte[] styleName = null;
        int type = currentStyle.getType();
        if (type == 0) {
            styleName = ElementNames.PARAGRAPH_BYTES;
        }
        if (type == 1) {
            styleName = ElementNames.CHARACTER_BYTES;
        }
        if (type == 2) {
            styleName = ElementNames.TABLE_BYTES;
        }
        if (type == 3) {
            styleName = ElementNames.NUMBERING_BYTES;
        }
        return styleName;
    }

    @Override
    public void writeAttributes(XmlStreamWriter strm) throws IOException {

        if (currentStyle != null) {

            byte[] name = ElementNames.TYPE_BYTES;

            byte[] val = styleTypeName();

            strm.writeAttribute(name, val);

            // A style reporting isUserDefined gets the default attribute set to one; writeChildren
            // uses the same flag to leave out basedOn.
            if (currentStyle.isUserDefined()) {
                strm.writeAttribute(ElementNames.DEFAULT_BYTES, ElementNames.ONE_BYTES);
            }

            if (currentStyle.isCustomStyle()) {
                strm.writeAttribute(ElementNames.CUSTOM_STYLE_BYTES, ElementNames.ONE_BYTES);
            }

            // The id comes from the provider by sheet position, not from the style object.
            strm.writeStringAttribute(ElementNames.STYLE_ID_BYTES,
                    documentProvider.getStyleId(styleIndex));

        }
    }

    @Override
    public void writeChildren(XmlStreamWriter strm)
            throws IOException, OOXMLException {
        // A null style produces an element with no children.
        if (currentStyle == null) {
            return;
        }

        strm.writeEmptyElementString(ElementNames.NAME_BYTES, currentStyle.getName());

        // basedOn is written only for styles not flagged user-defined, and only when the provider
        // returns an id for the based-on index.
        if (!currentStyle.isUserDefined()) {
            String parentStyleIdVal = documentProvider.getStyleId(currentStyle.getBasedOnIndex());
            if (parentStyleIdVal != null) {
                strm.writeEmptyElementString(ElementNames.BASED_ON_BYTES, parentStyleIdVal);
            }
        }

        if (currentStyle instanceof ParagraphStyle) {
            int nextStyleIndex = ((ParagraphStyle) currentStyle).getNextStyleIndex();
            // -1 means no next style; any other index is looked up and written.
            if (nextStyleIndex != -1) {
                String styleId = documentProvider
                        .getStyleId(nextStyleIndex);
                strm.writeEmptyElementString(ElementNames.NEXT_BYTES, styleId);
            }
        }

        if (currentStyle instanceof CharacterStyle) {
            int linkedStyleIndex = ((CharacterStyle) currentStyle).getLinkedStyleIndex();
            // -1 means no linked style; any other index is looked up and written.
            if (linkedStyleIndex != -1) {
                String styleId = documentProvider
                        .getStyleId(linkedStyleIndex);
                strm.writeEmptyElementString(ElementNames.LINK_BYTES, styleId);
            }
        }

        // Only true flags are written, so false hidden, semiHidden and unhideWhenUsed produce no
        // element, while uiPriority is always written.
        if(currentStyle.isHidden()){
            strm.writeBoolElement(ElementNames.HIDDEN_BYTES, true);
        }

        strm.writeIntValueAttr(ElementNames.UI_PRIORITY_BYTES, currentStyle.getPriority());

        if (currentStyle.isSemiHidden()) {
            strm.writeBoolElement(ElementNames.SEMI_HIDDEN_BYTES, true);
        }

        if (currentStyle.isUnhideWhenUsed()) {
            strm.writeBoolElement(ElementNames.UNHIDE_WHEN_USED_BYTES, true);
        }

        // The property under id 1207 is optional. When present it must be a BooleanProperty, and
        // its value is written whether true or false.
        BooleanProperty quickFormatProp = (BooleanProperty) currentStyle
                .getProperty(1207);

        if (quickFormatProp != null) {
            strm.writeBoolElement(ElementNames.Q_FORMAT_BYTES, quickFormatProp.getValue());
        }

        // Each subtype check stands on its own, so the block written follows the runtime class:
        // paragraph and list styles write paragraph properties, and character styles write run
        // properties.
        if (currentStyle instanceof ParagraphStyle) {

            ((PropertyWriter) strm)
                    .writeParagraphProperties(((ParagraphStyle) currentStyle).getParagraphProperties());

        }
        if (currentStyle instanceof CharacterStyle) {
            ((PropertyWriter) strm).writeRunProperties(((CharacterStyle) currentStyle).getSpanProperties());
        }
        if (currentStyle instanceof ListStyle) {
            ((PropertyWriter) strm)
                    .writeParagraphProperties(((ListStyle) currentStyle).getListProperties());
        }
        if (currentStyle instanceof TableStyle) {
            RegionFormat tableRegionFormat = ((TableStyle) currentStyle)
                    .getBaseStyle();
            // All table output depends on the base region format. When getBaseStyle returns null,
            // neither the base blocks nor any conditional region is written.
            if (tableRegionFormat != null) {
                    ElementProperties paraStrm = tableRegionFormat.getParagraphProperties();
                    ((PropertyWriter) strm).writeParagraphProperties(paraStrm);

                    ElementProperties charStrm = tableRegionFormat.getCharacterProperties();
                    ((PropertyWriter) strm).writeRunProperties(charStrm);

                    ElementProperties tableStrm = tableRegionFormat.getTableProperties();
                    ((PropertyWriter) strm).writeTableProperties(tableStrm);

                    // Any region getter may return null, in which case writeConditionalFormat
                    // writes nothing for it; present regions go out in this fixed order.
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getWholeTableStyle();
                    writeConditionalFormat(strm, ElementNames.WHOLE_TABLE_BYTES,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getFirstRowStyle();
                    writeConditionalFormat(strm, ElementNames.FIRST_ROW_BYTES,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getLastRowStyle();
                    writeConditionalFormat(strm, ElementNames.LAST_ROW_BYTES,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getFirstColStyle();
                    writeConditionalFormat(strm, ElementNames.FIRST_COL_BYTES,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getLastColStyle();
                    writeConditionalFormat(strm, ElementNames.LAST_COL_BYTES,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getBand1VertStyle();
                    writeConditionalFormat(strm, ElementNames.BAND1_VERT_BYTES,
                            tableRegionFormat);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getBand2VertStyle();
                    writeConditionalFormat(strm, ElementNames.BAND2_VERT_BYTES,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getBand1HorzStyle();
                    writeConditionalFormat(strm, ElementNames.BAND1_HORZ_BYTES,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getBand2HorzStyle();
                    writeConditionalFormat(strm, ElementNames.BAND2_HORZ_BYTES,
                            tableRegionFormat);

                    // Corner indexes map 0 to NE, 1 to NW, 3 to SW and 2 to SE, and are written in
                    // that order.
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getCornerStyle(0);
                    writeConditionalFormat(strm, ElementNames.NE_CELL_BYTES,
                            tableRegionFormat);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getCornerStyle(1);
                    writeConditionalFormat(strm, ElementNames.NW_CELL_BYTES,
                            tableRegionFormat);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getCornerStyle(3);
                    writeConditionalFormat(strm, ElementNames.SW_CELL_BYTES,
                            tableRegionFormat);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getCornerStyle(2);
                    writeConditionalFormat(strm, ElementNames.SE_CELL_BYTES,
                            tableRegionFormat);
            }
        }
    }

    public void writeStyles(XmlStreamWriter strm) throws IOException, OOXMLException {
        StyleSheet styleSheet = documentProvider.getDocument().getProperties();
        // The sheet position i serves both to fetch the style and as styleIndex, which
        // writeAttributes uses for the style id.
        for (int i = 0; i < styleSheet.getStyleCount(); ++i) {
            currentStyle = styleSheet.getStyle(i);
            styleIndex = i;
            writeTo(strm);
        }
    }

    protected void writeConditionalFormat(XmlStreamWriter strm,
                     byte[] conditionParam, RegionFormat regionFormat)
            throws IOException, OOXMLException {
        // A missing region writes nothing, not even an empty wrapper.
        if (regionFormat == null) {
            return;
        }

        // The wrapper carries the region name as its type attribute. Each property block inside is
        // skipped by its PropertyWriter method when null, and the row block is also skipped when
        // empty.
        strm.writeStartElementAttr(ElementNames.TBL_STYLE_PR_BYTES,
                ElementNames.TYPE_BYTES, conditionParam);
            ElementProperties prop = regionFormat.getParagraphProperties();
            ((PropertyWriter) strm).writeParagraphProperties(prop);

            prop = regionFormat.getCharacterProperties();
            ((PropertyWriter) strm).writeRunProperties(prop);

            prop = regionFormat.getTableProperties();
            ((PropertyWriter) strm).writeTableProperties(prop);

            prop = regionFormat.getRowProperties();
            ((PropertyWriter) strm).writeTableRowProperties(prop);

            prop = regionFormat.getCellProperties();
            ((PropertyWriter) strm).writeTableCellProperties(prop);

        strm.writeEndTag(ElementNames.TBL_STYLE_PR_BYTES);
    }
}
