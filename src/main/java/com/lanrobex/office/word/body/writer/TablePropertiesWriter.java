/*
 * Writes the child elements of a table's tblPr element from an ElementProperties set stored by
 * setProperties, looking each one up by a numeric key. writeChildren writes style, bidi flag,
 * width, justification, cell spacing, indent, borders, shading, layout and cell margins in that
 * order. Style, bidi, justification, borders and margins are guarded by presence checks. Width,
 * spacing, indent, shading and layout are passed to the serializer whatever the lookup returns.
 * The stored set is dropped at the end of every call that had one, so each setProperties feeds
 * exactly one write.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.body.writer.PropertyWriter.BorderEntry;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;

import java.io.IOException;

public class TablePropertiesWriter extends DocxPart
{
    /**
     * Null until setProperties is called; while null, writeChildren writes nothing.
     */
    protected ElementProperties properties;
    
    
    public TablePropertiesWriter(DocxDocumentProvider provider)
    {
        super("tblPr".getBytes(), provider);
    }
    
    
    public void setProperties(ElementProperties properties) throws IOException
    {
        this.properties = properties;
    }


    /**
     * The tblW write always casts serializer to PropertyWriter once properties is set, so a
     * serializer of any other type fails with ClassCastException by that point at the latest.
     */
    @Override
    public void writeChildren(XmlStreamWriter serializer) throws IOException
    {
        if (properties != null)
        {
            // tblStyle
            IntProperty styleIndexProperty = (IntProperty)properties.getProperty(0);

            // Key 0 holds a style index, not an id; the inherited documentProvider turns that
            // index into the string written as tblStyle.
            if (styleIndexProperty != null)
            {
            	String styleStr = documentProvider.getStyleId(styleIndexProperty.getValue());
                serializer.writeEmptyElementString(ElementNames.TBL_STYLE_BYTES, styleStr);
            }

            // bidiVisual
            BooleanProperty bidiVisualProperty = (BooleanProperty)properties.getProperty(1017);

            if (bidiVisualProperty != null)
            {
                serializer.writeBoolElement(ElementNames.BIDI_VISUAL_BYTES, bidiVisualProperty.getValue());
            }

            // tblW
            PreferredWidth widthProperty = (PreferredWidth)properties.getProperty(1000);
            ((PropertyWriter)serializer).writeWidth(ElementNames.TBL_W_BYTES, widthProperty);

            // jc
            IntProperty jcProperty = (IntProperty)properties.getProperty(1013);

            if (jcProperty != null)
            {
            	((PropertyWriter)serializer).writeJustification(ElementNames.JC_BYTES, jcProperty.getValue());
            }

            // tblCellSpacing
            PreferredWidth spacingWidth = (PreferredWidth)properties.getProperty(1001);
            ((PropertyWriter)serializer).writeWidth(ElementNames.TBL_CELL_SPACING_BYTES, spacingWidth);

            // tblInd
            PreferredWidth indentWidth = (PreferredWidth)properties.getProperty(1002);
            ((PropertyWriter)serializer).writeWidth(ElementNames.TBL_IND_BYTES, indentWidth);
            
            // tblBorders
            BorderProperty topBorder = (BorderProperty)properties.getProperty(1007);
            BorderProperty leftBorder = (BorderProperty)properties.getProperty(1009);
            BorderProperty bottomBorder = (BorderProperty)properties.getProperty(1008);
            BorderProperty rightBorder = (BorderProperty)properties.getProperty(1010);
            BorderProperty horzBorder = (BorderProperty)properties.getProperty(1011);
            BorderProperty vertBorder = (BorderProperty)properties.getProperty(1012);

            // This group has six entries and no diagonals. It is written when any border is
            // present, and entries with null borders are still passed to writeBorders.
            if (topBorder != null || leftBorder != null || bottomBorder != null || rightBorder != null || horzBorder != null || vertBorder != null)
            {
	            // The entry order fixes what writeBorders receives: top, left, bottom, right, then
	            // insideH from key 1011 and insideV from key 1012.
	            BorderEntry[] entries = new BorderEntry[6];
	            entries[0] = new BorderEntry(ElementNames.TOP_BYTES, topBorder);
	            entries[1] = new BorderEntry(ElementNames.LEFT_BYTES, leftBorder);
	            entries[2] = new BorderEntry(ElementNames.BOTTOM_BYTES, bottomBorder);
	            entries[3] = new BorderEntry(ElementNames.RIGHT_BYTES, rightBorder);
	            entries[4] = new BorderEntry(ElementNames.INSIDE_H_BYTES, horzBorder);
	            entries[5] = new BorderEntry(ElementNames.INSIDE_V_BYTES, vertBorder);
	            
	            ((PropertyWriter)serializer).writeBorders(ElementNames.TBL_BORDERS_BYTES, entries); 
            }

            
            // shd
            ColorProperty dForegroundProperty = (ColorProperty) properties.getProperty(1014);
            ColorProperty dBackgroundProperty = (ColorProperty) properties.getProperty(1015);
            // writeShading here, and writeTableLayout just below, are called even when keys 1014
            // to 1016 or key 1018 are absent, so they may receive nulls.
            IntProperty shadeProperty = (IntProperty) properties.getProperty(1016);
            
            ((PropertyWriter)serializer).writeShading(ElementNames.SHD_BYTES, dForegroundProperty, dBackgroundProperty, shadeProperty);
            
            // tblLayout
            IntProperty layoutProperty = (IntProperty) properties.getProperty(1018);
            ((PropertyWriter)serializer).writeTableLayout(layoutProperty);
            

            // tblCellMar
            PreferredWidth topMargin = (PreferredWidth)properties.getProperty(1003);
            PreferredWidth bottomMargin = (PreferredWidth)properties.getProperty(1004);
            PreferredWidth leftMargin = (PreferredWidth)properties.getProperty(1005);
            PreferredWidth rightMargin = (PreferredWidth)properties.getProperty(1006);

            // tblCellMar is opened only if a margin key is set. Sides are then written top, left,
            // bottom, right, so key 1004 (bottom) comes after key 1005 (left).
            if (topMargin != null || bottomMargin != null || leftMargin != null || rightMargin != null)
            {
            	serializer.writeOpenElement(ElementNames.TBL_CELL_MAR_BYTES);
                if (topMargin != null)
                	((PropertyWriter)serializer).writeWidth(ElementNames.TOP_BYTES, topMargin);

                if (leftMargin != null)
                	((PropertyWriter)serializer).writeWidth(ElementNames.LEFT_BYTES, leftMargin);

                if (bottomMargin != null)
                	((PropertyWriter)serializer).writeWidth(ElementNames.BOTTOM_BYTES, bottomMargin);

                if (rightMargin != null)
                	((PropertyWriter)serializer).writeWidth(ElementNames.RIGHT_BYTES, rightMargin);

                serializer.writeEndTag(ElementNames.TBL_CELL_MAR_BYTES);
            }

            // Dropping the set here means a repeat writeChildren without a new setProperties
            // writes no children.
            properties = null;
        }
    }
}
