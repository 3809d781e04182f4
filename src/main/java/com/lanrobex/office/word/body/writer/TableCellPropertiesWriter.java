package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.body.DocxStrings;
import com.lanrobex.office.word.docx.body.IDocxDocumentProvider;
import com.lanrobex.office.word.body.writer.PropertyWriter.BorderEntry;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.model.properties.WidthProperty;

import java.io.IOException;

/**
 * Writes the "tcPr" element for one table cell. Properties are read by numeric ID and written as
 * child elements in a fixed order: width, grid span, vertical merge, borders, shading, margins,
 * vertical alignment.
 */
public class TableCellPropertiesWriter extends DocxPart
{
    protected ElementProperties  properties;
    /**
     * -1 means no span was set. Only the vAlign default branch reads it.
     */
    protected int spanValue = -1;
    
    
    public TableCellPropertiesWriter(IDocxDocumentProvider provider)
    {
        super("tcPr".getBytes(), provider);
    }
    
    
    /**
     * Stores a span count that is written only when vAlign holds a value other than 0 to 3.
     */
    public void setSpanValue(int count)
    {
        this.spanValue = count;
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
            // tcW
            WidthProperty width = (WidthProperty) properties.getProperty(503);
            if (width != null)
            {
	            ((PropertyWriter)serializer).writeWidth(DocxStrings.TC_W, width);
            }
	
	        // gridSpan
	        IntProperty gridSpanProperty = (IntProperty) properties.getProperty(501);
	        if (gridSpanProperty != null)
	        {
		        ((PropertyWriter)serializer).writeIntValueAttr(DocxStrings.GRID_SPAN, gridSpanProperty.getValue());
	        }
	
	        // vMerge
	        IntProperty vMergeProperty = (IntProperty) properties.getProperty(519);
	        if (vMergeProperty != null)
	        {
		        // Vertical merge value 0 starts a merged run and 1 continues it. Any other value
		        // writes no vMerge element.
		        if (vMergeProperty.getValue() == 0)
		        {
			        ((PropertyWriter)serializer).writeEmptyElementBytes(DocxStrings.V_MERGE, DocxStrings.RESTART);
		        }
		        if (vMergeProperty.getValue() == 1)
		        {
			        ((PropertyWriter)serializer).writeEmptyElementBytes(DocxStrings.V_MERGE, DocxStrings.CONTINUE);
		        }
	        }

	        // tcBorders
	        BorderProperty topBorder = (BorderProperty) properties.getProperty(508);
	        BorderProperty leftBorder = (BorderProperty) properties.getProperty(510);
	        BorderProperty bottomBorder = (BorderProperty) properties.getProperty(509);
	        BorderProperty rightBorder = (BorderProperty) properties.getProperty(511);
	        BorderProperty tl2brBorder = (BorderProperty) properties.getProperty(520);
	        BorderProperty tr2blBorder = (BorderProperty) properties.getProperty(521);
	        BorderProperty insideVBorder = (BorderProperty) properties.getProperty(513);
	        BorderProperty insideHBorder = (BorderProperty) properties.getProperty(512);
	
	        // The borders element is written when at least one of the eight sides is present.
	        // Absent sides are still passed as entries with a null border.
	        if (topBorder != null || leftBorder != null || bottomBorder != null || rightBorder != null || tl2brBorder != null || tr2blBorder != null || insideHBorder != null || insideVBorder != null)
	        {
		        // The entry order sets the child order: top, left, bottom, right, insideH,
		        // insideV, tl2br, tr2bl. This differs from the order the properties are read
		        // above.
		        BorderEntry[] entries = new BorderEntry[8];
		        entries[0] = new BorderEntry(DocxStrings.TOP, topBorder);
		        entries[1] = new BorderEntry(DocxStrings.LEFT, leftBorder);
		        entries[2] = new BorderEntry(DocxStrings.BOTTOM, bottomBorder);
		        entries[3] = new BorderEntry(DocxStrings.RIGHT, rightBorder);
		        entries[4] = new BorderEntry(DocxStrings.INSIDE_H, insideHBorder);
		        entries[5] = new BorderEntry(DocxStrings.INSIDE_V, insideVBorder);
		        entries[6] = new BorderEntry(DocxStrings.TL2BR, tl2brBorder);
		        entries[7] = new BorderEntry(DocxStrings.TR2BL, tr2blBorder);
		
		        ((PropertyWriter)serializer).writeBorders(DocxStrings.TC_BORDERS, entries);
	        }

	        // shd
	        ColorProperty dForegroundProperty = (ColorProperty) properties.getProperty(515);
	        ColorProperty dBackgroundProperty = (ColorProperty) properties.getProperty(516);
	        IntProperty shadeProperty = (IntProperty) properties.getProperty(517);

	        ((PropertyWriter)serializer).writeShading(DocxStrings.SHD, dForegroundProperty, dBackgroundProperty, shadeProperty);

	        // tcMar
	        WidthProperty topWidth = (WidthProperty) properties.getProperty(504);
	        WidthProperty leftWidth = (WidthProperty) properties.getProperty(506);
	        WidthProperty bottomWidth = (WidthProperty) properties.getProperty(505);
	        WidthProperty rightWidth = (WidthProperty) properties.getProperty(507);

	        // Margins are written only when at least one side is set. Each side is then written
	        // only if present, in the order top, left, bottom, right.
	        if (topWidth != null || leftWidth != null || bottomWidth != null || rightWidth != null)
	        {
		        serializer.writeOpenElement(DocxStrings.TC_MAR);
		
		        if (topWidth != null)
			        ((PropertyWriter)serializer).writeWidth(DocxStrings.TOP, topWidth);
		        if (leftWidth != null)
			        ((PropertyWriter)serializer).writeWidth(DocxStrings.LEFT, leftWidth);
		        if (bottomWidth != null)
			        ((PropertyWriter)serializer).writeWidth(DocxStrings.BOTTOM, bottomWidth);
		        if (rightWidth != null)
			        ((PropertyWriter)serializer).writeWidth(DocxStrings.RIGHT, rightWidth);
		
		        serializer.writeEndTag(DocxStrings.TC_MAR);
	        }
	
	        // vAlign
	        IntProperty vAlignProperty = (IntProperty) properties.getProperty(514);

	        if (vAlignProperty != null)
	        {
	        	byte[] prefix = null;
		        // Values 0 to 3 map to top, center, both and bottom.
		        switch (vAlignProperty.getValue())
		        {
			        case 0:
				        prefix = DocxStrings.TOP;
				        break;
			        case 1:
				        prefix = DocxStrings.CENTER;
				        break;
			
			        case 2:
				        prefix = DocxStrings.BOTH;
				        break;
			        case 3:
				        prefix = DocxStrings.BOTTOM;
				        break;
			
			        default:
				        // other values have no alignment; the stored span is written instead
				        if (spanValue != -1)
				        {
					        ((PropertyWriter)serializer).writeIntValueAttr(DocxStrings.GRID_SPAN, spanValue);
				        }
				
				        break;
		        }

		        ((PropertyWriter)serializer).writeEmptyElementBytes(DocxStrings.V_ALIGN, prefix);
		
		        // The properties are cleared only after a vAlign value has been written, so a
		        // repeat call writes nothing until setProperties is called again.
		        properties = null;
	        }
        }
    }
}
