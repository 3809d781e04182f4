/*
 * Writes the child elements of a table cell's tcPr element from an ElementProperties set, looking
 * each one up by a numeric key, plus an optional span kept apart from that set. Callers store data
 * with setProperties and setSpanValue before writeChildren runs, and the writer keeps both in
 * fields between calls. writeChildren writes width, grid span, vertical merge, borders, shading,
 * margins and vertical alignment in that fixed order. Each is written only when its keys are
 * present, except shading, which is handed to the serializer whatever the lookups return.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.body.writer.PropertyWriter.BorderEntry;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;

import java.io.IOException;

public class TableCellPropertiesWriter extends DocxPart
{
    /**
     * Set by setProperties; while null, writeChildren writes no children.
     */
    protected ElementProperties  properties;
    /**
     * -1 means no span was set. It is read only when vAlign holds a value other than 0 to 3.
     */
    protected int spanValue = -1;
    
    
    public TableCellPropertiesWriter(DocxDocumentProvider provider)
    {
        // The bytes of "tcPr" name the element that the DocxPart base wraps around these children;
        // String.getBytes uses the platform default charset.
        super("tcPr".getBytes(), provider);
    }
    
    
    /**
     * The span is used only as a gridSpan fallback. It is stored with no range check and
     * writeChildren never clears it, so it carries over to later cells until it is set again.
     */
    public void setSpanValue(int count)
    {
        this.spanValue = count;
    }
    
    
    /**
     * The set is kept by reference until writeChildren clears it; passing null makes the next
     * writeChildren write nothing.
     */
    public void setProperties(ElementProperties properties) throws IOException
    {
        this.properties = properties;
    }

    
    /**
     * Every cast below throws ClassCastException unless serializer is a PropertyWriter, so this
     * writer only works with that serializer type.
     */
    @Override
    public void writeChildren(XmlStreamWriter serializer) throws IOException
    {
        if (properties != null)
        {
            // tcW
            PreferredWidth width = (PreferredWidth) properties.getProperty(503);
            if (width != null)
            {
	            ((PropertyWriter)serializer).writeWidth(ElementNames.TC_W_BYTES, width);
            }
	
	        // gridSpan
	        IntProperty gridSpanProperty = (IntProperty) properties.getProperty(501);
	        // An explicit gridSpan under key 501 always wins, and spanValue is consulted only when
	        // 501 is absent. For example, with no 501, spanValue 3 and vAlign (514) holding 7,
	        // gridSpan 3 is written; with vAlign 2 or no vAlign at all, no gridSpan is written.
	        if (gridSpanProperty != null)
	        {
		        ((PropertyWriter)serializer).writeIntValueAttr(ElementNames.GRID_SPAN_BYTES, gridSpanProperty.getValue());
	        }
	        else if (spanValue != -1)
	        {
		        // vAlign values other than 0 to 3 have no alignment; the stored span is written instead
		        IntProperty alignProperty = (IntProperty) properties.getProperty(514);
		        if (alignProperty != null && (alignProperty.getValue() < 0 || alignProperty.getValue() > 3))
		        {
			        ((PropertyWriter)serializer).writeIntValueAttr(ElementNames.GRID_SPAN_BYTES, spanValue);
		        }
	        }
	
	        // vMerge
	        IntProperty vMergeProperty = (IntProperty) properties.getProperty(519);
	        // Only values 0 and 1 write vMerge, as restart and continue; any other value under key
	        // 519 writes nothing.
	        if (vMergeProperty != null)
	        {
		        if (vMergeProperty.getValue() == 0)
		        {
			        ((PropertyWriter)serializer).writeEmptyElementBytes(ElementNames.V_MERGE_BYTES, ElementNames.RESTART_BYTES);
		        }
		        if (vMergeProperty.getValue() == 1)
		        {
			        ((PropertyWriter)serializer).writeEmptyElementBytes(ElementNames.V_MERGE_BYTES, ElementNames.CONTINUE_BYTES);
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
	
	        // The tcBorders group is written when at least one of the eight borders is present.
	        // All eight entries, including those whose border is null, are then passed to
	        // writeBorders.
	        if (topBorder != null || leftBorder != null || bottomBorder != null || rightBorder != null || tl2brBorder != null || tr2blBorder != null || insideHBorder != null || insideVBorder != null)
	        {
		        // The order of this array, not the lookup order above, sets what writeBorders
		        // receives: top, left, bottom, right, insideH, insideV, then the two diagonals.
		        BorderEntry[] entries = new BorderEntry[8];
		        entries[0] = new BorderEntry(ElementNames.TOP_BYTES, topBorder);
		        entries[1] = new BorderEntry(ElementNames.LEFT_BYTES, leftBorder);
		        entries[2] = new BorderEntry(ElementNames.BOTTOM_BYTES, bottomBorder);
		        entries[3] = new BorderEntry(ElementNames.RIGHT_BYTES, rightBorder);
		        entries[4] = new BorderEntry(ElementNames.INSIDE_H_BYTES, insideHBorder);
		        entries[5] = new BorderEntry(ElementNames.INSIDE_V_BYTES, insideVBorder);
		        entries[6] = new BorderEntry(ElementNames.TL2BR_BYTES, tl2brBorder);
		        entries[7] = new BorderEntry(ElementNames.TR2BL_BYTES, tr2blBorder);
		
		        ((PropertyWriter)serializer).writeBorders(ElementNames.TC_BORDERS_BYTES, entries);
	        }

	        // shd
	        ColorProperty dForegroundProperty = (ColorProperty) properties.getProperty(515);
	        ColorProperty dBackgroundProperty = (ColorProperty) properties.getProperty(516);
	        // writeShading is called without a null check, so any or all of these three lookups
	        // may be null when passed.
	        IntProperty shadeProperty = (IntProperty) properties.getProperty(517);

	        ((PropertyWriter)serializer).writeShading(ElementNames.SHD_BYTES, dForegroundProperty, dBackgroundProperty, shadeProperty);

	        // tcMar
	        PreferredWidth topWidth = (PreferredWidth) properties.getProperty(504);
	        PreferredWidth leftWidth = (PreferredWidth) properties.getProperty(506);
	        PreferredWidth bottomWidth = (PreferredWidth) properties.getProperty(505);
	        PreferredWidth rightWidth = (PreferredWidth) properties.getProperty(507);

	        // tcMar is opened only when a margin key is present. Inside it each side is written
	        // only if set, in the order top, left, bottom, right, which matches keys 504, 506, 505
	        // and 507.
	        if (topWidth != null || leftWidth != null || bottomWidth != null || rightWidth != null)
	        {
		        serializer.writeOpenElement(ElementNames.TC_MAR_BYTES);
		
		        if (topWidth != null)
			        ((PropertyWriter)serializer).writeWidth(ElementNames.TOP_BYTES, topWidth);
		        if (leftWidth != null)
			        ((PropertyWriter)serializer).writeWidth(ElementNames.LEFT_BYTES, leftWidth);
		        if (bottomWidth != null)
			        ((PropertyWriter)serializer).writeWidth(ElementNames.BOTTOM_BYTES, bottomWidth);
		        if (rightWidth != null)
			        ((PropertyWriter)serializer).writeWidth(ElementNames.RIGHT_BYTES, rightWidth);
		
		        serializer.writeEndTag(ElementNames.TC_MAR_BYTES);
	        }
	
	        // vAlign
	        IntProperty vAlignProperty = (IntProperty) properties.getProperty(514);

	        // Key 514 is read again here, the same key that steers the gridSpan fallback. Its
	        // value picks the element value: 0 top, 1 center, 2 both, 3 bottom.
	        if (vAlignProperty != null)
	        {
	        	byte[] prefix = null;
		        switch (vAlignProperty.getValue())
		        {
			        case 0:
				        prefix = ElementNames.TOP_BYTES;
				        break;
			        case 1:
				        prefix = ElementNames.CENTER_BYTES;
				        break;
			
			        case 2:
				        prefix = ElementNames.BOTH_BYTES;
				        break;
			        case 3:
				        prefix = ElementNames.BOTTOM_BYTES;
				        break;
			
			        default:
				        // other values have no alignment; the stored span is written with gridSpan above
				        break;
		        }

		        // A null prefix, which comes from any value outside 0 to 3, skips the vAlign
		        // element.
		        if (prefix != null)
		        {
			        ((PropertyWriter)serializer).writeEmptyElementBytes(ElementNames.V_ALIGN_BYTES, prefix);
		        }
		
		        // The properties are cleared only after a vAlign property has been handled, so a
		        // repeat call writes nothing until setProperties is called again.
		        properties = null;
	        }
        }
    }
}
