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

/**
 * Writes one style element for the style and index currently set; writeStyles sets both before
 * each write.
 */
public class StyleEntryWriter extends DocxPart {
    Style currentStyle;

    int styleIndex;

    public StyleEntryWriter(DocxDocumentProvider theDocument) {
        super("style".getBytes(), theDocument);
    }

    /**
     * Types other than 0 to 3 return null, which is then passed as the type attribute value.
     */
    private byte[] styleTypeName() {
        byte[] styleName = null;
        int type = currentStyle.getType();
        if (type == 0) {
            styleName = ElementNames.PARAGRAPH;
        }
        if (type == 1) {
            styleName = ElementNames.CHARACTER;
        }
        if (type == 2) {
            styleName = ElementNames.TABLE;
        }
        if (type == 3) {
            styleName = ElementNames.NUMBERING;
        }
        return styleName;
    }

    @Override
    public void writeAttributes(XmlStreamWriter strm) throws IOException {

        if (currentStyle != null) {

            byte[] name = ElementNames.TYPE;

            byte[] val = styleTypeName();

            strm.writeAttribute(name, val);

            if (currentStyle.isDefault()) {
                strm.writeAttribute(ElementNames.DEFAULT, ElementNames.TRUE_VALUE);
            }

            if (currentStyle.isCustomStyle()) {
                strm.writeAttribute(ElementNames.CUSTOM_STYLE, ElementNames.TRUE_VALUE);
            }

            // The id is looked up by position in the style sheet, so styleIndex must match the
            // index currentStyle came from.
            strm.writeStringAttribute(ElementNames.STYLE_ID,
                    documentProvider.getStyleId(styleIndex));

        }
    }

    @Override
    public void writeChildren(XmlStreamWriter strm)
            throws IOException, OOXMLException {
        if (currentStyle == null) {
            return;
        }

        strm.writeStringValElement(ElementNames.NAME, currentStyle.getName());

        // Default styles never get a basedOn element; for the others it is written only when the
        // provider resolves an id.
        if (!currentStyle.isDefault()) {
            String parentStyleIdVal = documentProvider.getStyleId(currentStyle.getBasedOnIndex());
            if (parentStyleIdVal != null) {
                strm.writeStringValElement(ElementNames.BASED_ON, parentStyleIdVal);
            }
        }

        if (currentStyle instanceof ParagraphStyle) {
            int nextStyleIndex = ((ParagraphStyle) currentStyle).getNextStyleIndex();
            // -1 means there is no next style, so no element is written.
            if (nextStyleIndex != -1) {
                String styleId = documentProvider
                        .getStyleId(nextStyleIndex);
                strm.writeStringValElement(ElementNames.NEXT, styleId);
            }
        }

        if (currentStyle instanceof CharacterStyle) {
            int linkedStyleIndex = ((CharacterStyle) currentStyle).getLinkedStyleIndex();
            // -1 means there is no linked style.
            if (linkedStyleIndex != -1) {
                String styleId = documentProvider
                        .getStyleId(linkedStyleIndex);
                strm.writeStringValElement(ElementNames.LINK, styleId);
            }
        }

        if(currentStyle.isHidden()){
            strm.writeBoolElement(ElementNames.HIDDEN, true);
        }

        strm.writeIntValElement(ElementNames.UI_PRIORITY, currentStyle.getUiPriority());

        if (currentStyle.isSemiHidden()) {
            strm.writeBoolElement(ElementNames.SEMI_HIDDEN, true);
        }

        if (currentStyle.isUnhideWhenUsed()) {
            strm.writeBoolElement(ElementNames.UNHIDE_WHEN_USED, true);
        }

        // Property id 1207 is read as the quick-format flag; the cast assumes it holds a
        // BooleanProperty.
        BooleanProperty quickFormatProp = (BooleanProperty) currentStyle
                .getProperty(1207);

        if (quickFormatProp != null) {
            strm.writeBoolElement(ElementNames.Q_FORMAT, quickFormatProp.getBooleanValue());
        }

        if (currentStyle.isUnhideWhenUsed()) {
            strm.writeBoolElement(ElementNames.UNHIDE_WHEN_USED, true);
        }

        // These casts require the writer passed in to be a PropertyWriter.
        if (currentStyle instanceof ParagraphStyle) {

            ((PropertyWriter) strm)
                    .writeParagraphProperties(((ParagraphStyle) currentStyle).getParagraphProperties());

        }
        if (currentStyle instanceof CharacterStyle) {
            ((PropertyWriter) strm).writeRunProperties(((CharacterStyle) currentStyle).getRunProperties());
        }
        if (currentStyle instanceof ListStyle) {
            ((PropertyWriter) strm)
                    .writeParagraphProperties(((ListStyle) currentStyle).getParagraphProperties());
        }
        if (currentStyle instanceof TableStyle) {
            RegionFormat tableRegionFormat = ((TableStyle) currentStyle)
                    .getBaseFormat();
            // With no base format, none of the conditional region formats are written either.
            if (tableRegionFormat != null) {
                    ElementProperties paraStrm = tableRegionFormat.getParagraphProperties();
                    ((PropertyWriter) strm).writeParagraphProperties(paraStrm);

                    ElementProperties charStrm = tableRegionFormat.getRunProperties();
                    ((PropertyWriter) strm).writeRunProperties(charStrm);

                    ElementProperties tableStrm = tableRegionFormat.getTableProperties();
                    ((PropertyWriter) strm).writeTableProperties(tableStrm);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getWholeTableFormat();
                    writeConditionalFormat(strm, ElementNames.WHOLE_TABLE,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getFirstRowFormat();
                    writeConditionalFormat(strm, ElementNames.FIRST_ROW,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getLastRowFormat();
                    writeConditionalFormat(strm, ElementNames.LAST_ROW,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getFirstColumnFormat();
                    writeConditionalFormat(strm, ElementNames.FIRST_COL,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getLastColumnFormat();
                    writeConditionalFormat(strm, ElementNames.LAST_COL,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getBand1VerticalFormat();
                    writeConditionalFormat(strm, ElementNames.BAND1_VERT,
                            tableRegionFormat);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getBand2VerticalFormat();
                    writeConditionalFormat(strm, ElementNames.BAND2_VERT,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getBand1HorizontalFormat();
                    writeConditionalFormat(strm, ElementNames.BAND1_HORZ,
                            tableRegionFormat);
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getBand2HorizontalFormat();
                    writeConditionalFormat(strm, ElementNames.BAND2_HORZ,
                            tableRegionFormat);

                    // Corner indices are written in the order 0, 1, 3, 2, each paired with its
                    // named cell type, so the output order is NE, NW, SW, SE.
                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getCornerFormat(0);
                    writeConditionalFormat(strm, ElementNames.NE_CELL,
                            tableRegionFormat);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getCornerFormat(1);
                    writeConditionalFormat(strm, ElementNames.NW_CELL,
                            tableRegionFormat);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getCornerFormat(3);
                    writeConditionalFormat(strm, ElementNames.SW_CELL,
                            tableRegionFormat);

                    tableRegionFormat = ((TableStyle) currentStyle)
                            .getCornerFormat(2);
                    writeConditionalFormat(strm, ElementNames.SE_CELL,
                            tableRegionFormat);
            }
        }
    }

    /**
     * Reuses this one writer for every style by resetting the current style and index before each
     * write.
     */
    public void writeStyles(XmlStreamWriter strm) throws IOException, OOXMLException {
        StyleSheet styleSheet = documentProvider.getDocument().getStyles();
        for (int i = 0; i < styleSheet.getStyleCount(); ++i) {
            currentStyle = styleSheet.getStyle(i);
            styleIndex = i;
            write(strm);
        }
    }

    protected void writeConditionalFormat(XmlStreamWriter strm,
                     byte[] conditionParam, RegionFormat regionFormat)
            throws IOException, OOXMLException {
        // A missing region writes no tblStylePr element, so an empty wrapper never appears.
        if (regionFormat == null) {
            return;
        }

        strm.startElementWithAttribute(ElementNames.TABLE_STYLE_PR,
                ElementNames.TYPE, conditionParam);
            ElementProperties prop = regionFormat.getParagraphProperties();
            ((PropertyWriter) strm).writeParagraphProperties(prop);

            prop = regionFormat.getRunProperties();
            ((PropertyWriter) strm).writeRunProperties(prop);

            prop = regionFormat.getTableProperties();
            ((PropertyWriter) strm).writeTableProperties(prop);

            prop = regionFormat.getTableRowProperties();
            ((PropertyWriter) strm).writeTableRowProperties(prop);

            prop = regionFormat.getTableCellProperties();
            ((PropertyWriter) strm).writeTableCellProperties(prop);

        strm.endElement(ElementNames.TABLE_STYLE_PR);
    }
}
