package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.body.DocxStrings;
import com.lanrobex.office.word.docx.body.IDocxDocumentProvider;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.model.properties.PropertyID;
import com.lanrobex.office.word.model.properties.WidthProperty;

import java.io.IOException;

/**
 * Writes the "trPr" element for a table row: cantSplit, trHeight, tblHeader, spacing, jc and
 * hidden, in that order.
 */
public class TableRowPropertiesWriter extends DocxPart
{
    protected ElementProperties  properties;
    
    
    public TableRowPropertiesWriter(IDocxDocumentProvider provider)
    {
        super("trPr".getBytes(), provider);
    }


    public void setProperties(ElementProperties properties) throws IOException
    {
        this.properties = properties;
    }

    
    @Override
    public void writeChildren(XmlStreamWriter serializer) throws IOException
    {
        if (properties != null)
        {
            // cantSplit
            BooleanProperty cantSplitProperty = (BooleanProperty)properties.getProperty(1100);

            if (cantSplitProperty != null)
            {
                serializer.writeBoolElement(DocxStrings.CANT_SPLIT, cantSplitProperty.getBooleanValue());
            }

            // trHeight: value and height rule
            IntProperty heightRuleProperty = (IntProperty)properties.getProperty(1103);
            IntProperty heightProperty = (IntProperty)properties.getProperty(1102);

            // trHeight is written if either the height or its rule is set. Each attribute is added
            // only when its own property is present.
            if(heightRuleProperty != null || heightProperty != null)
            {
                // A start tag is used so attributes can be added before writeSelfClose closes the
                // element.
                serializer.writeStartTag(DocxStrings.TR_HEIGHT);

                if (heightProperty != null)
                {
                    serializer.writeIntAttribute(DocxStrings.VAL, heightProperty.getValue());
                }

                if (heightRuleProperty != null)
                {
                	byte[] heightRule = null;
                    // Rule values 0, 1 and 2 map to auto, exact and atLeast.
                    switch (heightRuleProperty.getValue())
                    {
                        case 0:
                            heightRule = DocxStrings.AUTO;
                            break;
                        case 1:
                            heightRule = DocxStrings.EXACT;
                            break;
                        case 2:
                            heightRule = DocxStrings.AT_LEAST;
                            break;
                    }

                    serializer.writeAttribute(DocxStrings.H_RULE, heightRule);
                }

                serializer.writeSelfClose();
            }
            
            // tblHeader
            BooleanProperty tblHeaderProperty = (BooleanProperty) properties.getProperty(PropertyID.TR_TBLHEADER);

            if (tblHeaderProperty != null)
            {
                serializer.writeBoolElement(DocxStrings.TBL_HEADER, tblHeaderProperty.getBooleanValue());
            }
            
            // tblCellSpacing
            WidthProperty spacingProperty = (WidthProperty) properties.getProperty(PropertyID.TR_WC_SPACING);
            
            // Cell spacing, jc and hidden are written only when present.
            if (spacingProperty != null)
            	((PropertyWriter)serializer).writeWidth(DocxStrings.TBL_CELL_SPACING, spacingProperty);

            // jc
            IntProperty jcProperty = (IntProperty) properties.getProperty(PropertyID.TR_JC);

            if (jcProperty != null)
            	((PropertyWriter)serializer).writeIntElement(DocxStrings.JC, jcProperty.getValue());
            
            // hidden
            BooleanProperty hiddenProperty = (BooleanProperty) properties.getProperty(PropertyID.TR_HIDDEN);
            
            if (hiddenProperty != null)
            	serializer.writeBoolElement(DocxStrings.HIDDEN, hiddenProperty.getBooleanValue());

            // The properties are cleared after writing, so a repeat call writes nothing until
            // setProperties is called again.
            properties = null;
        }
    }
}
