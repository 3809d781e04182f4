package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.body.DocxStrings;
import com.lanrobex.office.word.docx.body.IDocxDocumentProvider;
import com.lanrobex.office.word.body.writer.PropertyWriter.BorderEntry;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.model.properties.WidthProperty;

import java.io.IOException;

/**
 * Writes the "tblPr" element for a table. Style, bidi, width, alignment, spacing, indent, borders,
 * shading, layout and cell margins are written in that order.
 */
public class TablePropertiesWriter extends DocxPart
{
    protected ElementProperties properties;
    
    
    public TablePropertiesWriter(IDocxDocumentProvider provider)
    {
        super("tblPr".getBytes(), provider);
    }
    
    
    public void setProperties(ElementProperties properties) throws IOException
    {
        this.properties = properties;
    }


    @Override
    public void writeChildren(XmlStreamWriter serializer) throws IOException
    {
        // With no properties set, the element gets no children.
        if (properties != null)
        {
            // tblStyle
            IntProperty styleIndexProperty = (IntProperty)properties.getProperty(0);

            if (styleIndexProperty != null)
            {
            	// The stored value is a style index. The document provider turns it into the style
            	// ID written to the file.
            	String styleStr = documentProvider.getStyleId(styleIndexProperty.getValue());
                serializer.writeEmptyElementString(DocxStrings.TBL_STYLE, styleStr);
            }

            // bidiVisual
            BooleanProperty bidiVisualProperty = (BooleanProperty)properties.getProperty(1017);

            if (bidiVisualProperty != null)
            {
                serializer.writeBoolElement(DocxStrings.BIDI_VISUAL, bidiVisualProperty.getBooleanValue());
            }

            // tblW
            WidthProperty widthProperty = (WidthProperty)properties.getProperty(1000);
            ((PropertyWriter)serializer).writeWidth(DocxStrings.TBL_W, widthProperty);

            // jc
            IntProperty jcProperty = (IntProperty)properties.getProperty(1013);

            if (jcProperty != null)
            {
            	((PropertyWriter)serializer).writeIntElement(DocxStrings.JC, jcProperty.getValue());
            }

            // tblCellSpacing
            WidthProperty spacingWidth = (WidthProperty)properties.getProperty(1001);
            ((PropertyWriter)serializer).writeWidth(DocxStrings.TBL_CELL_SPACING, spacingWidth);

            // tblInd
            WidthProperty indentWidth = (WidthProperty)properties.getProperty(1002);
            ((PropertyWriter)serializer).writeWidth(DocxStrings.TBL_IND, indentWidth);
            
            // tblBorders
            BorderProperty topBorder = (BorderProperty)properties.getProperty(1007);
            BorderProperty leftBorder = (BorderProperty)properties.getProperty(1009);
            BorderProperty bottomBorder = (BorderProperty)properties.getProperty(1008);
            BorderProperty rightBorder = (BorderProperty)properties.getProperty(1010);
            BorderProperty horzBorder = (BorderProperty)properties.getProperty(1011);
            BorderProperty vertBorder = (BorderProperty)properties.getProperty(1012);

            // Table borders are written when any of the six sides is present. Missing sides go in
            // as null entries.
            if (topBorder != null || leftBorder != null || bottomBorder != null || rightBorder != null || horzBorder != null || vertBorder != null)
            {
	            // Entry order: top, left, bottom, right, insideH, insideV. Property IDs 1011 and
	            // 1012 feed insideH and insideV.
	            BorderEntry[] entries = new BorderEntry[6];
	            entries[0] = new BorderEntry(DocxStrings.TOP, topBorder);
	            entries[1] = new BorderEntry(DocxStrings.LEFT, leftBorder);
	            entries[2] = new BorderEntry(DocxStrings.BOTTOM, bottomBorder);
	            entries[3] = new BorderEntry(DocxStrings.RIGHT, rightBorder);
	            entries[4] = new BorderEntry(DocxStrings.INSIDE_H, horzBorder);
	            entries[5] = new BorderEntry(DocxStrings.INSIDE_V, vertBorder);
	            
	            ((PropertyWriter)serializer).writeBorders(DocxStrings.TBL_BORDERS, entries); 
            }

            
            // shd
            ColorProperty dForegroundProperty = (ColorProperty) properties.getProperty(1014);
            ColorProperty dBackgroundProperty = (ColorProperty) properties.getProperty(1015);
            IntProperty shadeProperty = (IntProperty) properties.getProperty(1016);
            
            ((PropertyWriter)serializer).writeShading(DocxStrings.SHD, dForegroundProperty, dBackgroundProperty, shadeProperty);
            
            // tblLayout
            IntProperty layoutProperty = (IntProperty) properties.getProperty(1018);
            ((PropertyWriter)serializer).writeOnOff(layoutProperty);
            

            // tblCellMar
            WidthProperty topMargin = (WidthProperty)properties.getProperty(1003);
            WidthProperty bottomMargin = (WidthProperty)properties.getProperty(1004);
            WidthProperty leftMargin = (WidthProperty)properties.getProperty(1005);
            WidthProperty rightMargin = (WidthProperty)properties.getProperty(1006);

            // Cell margins are read as top, bottom, left, right, but written as top, left, bottom,
            // right.
            if (topMargin != null || bottomMargin != null || leftMargin != null || rightMargin != null)
            {
            	serializer.writeOpenElement(DocxStrings.TBL_CELL_MAR);
                if (topMargin != null)
                	((PropertyWriter)serializer).writeWidth(DocxStrings.TOP, topMargin);

                if (leftMargin != null)
                	((PropertyWriter)serializer).writeWidth(DocxStrings.LEFT, leftMargin);

                if (bottomMargin != null)
                	((PropertyWriter)serializer).writeWidth(DocxStrings.BOTTOM, bottomMargin);

                if (rightMargin != null)
                	((PropertyWriter)serializer).writeWidth(DocxStrings.RIGHT, rightMargin);

                serializer.writeEndTag(DocxStrings.TBL_CELL_MAR);
            }

            // Clearing the properties after writing means a second call writes nothing until
            // setProperties is called again.
            properties = null;
        }
    }
}
