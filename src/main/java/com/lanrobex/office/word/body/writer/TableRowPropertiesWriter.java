/*
 * Writes the child elements of a table row's trPr element from an ElementProperties set stored by
 * setProperties, with keys taken from ElementType2 constants. writeChildren writes cantSplit,
 * trHeight, tblHeader, cell spacing, justification and hidden in that order, each only when its
 * property is present. The stored set is cleared at the end of each call that had one.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.PreferredWidth;

import java.io.IOException;

public class TableRowPropertiesWriter extends DocxPart
{
    /**
     * Null until setProperties is called; while null, writeChildren writes nothing.
     */
    protected ElementProperties  properties;
    
    
    public TableRowPropertiesWriter(DocxDocumentProvider provider)
    {
        super("trPr".getBytes(), provider);
    }


    public void setProperties(ElementProperties properties) throws IOException
    {
        this.properties = properties;
    }

    
    /**
     * Only the spacing and justification writes cast serializer to PropertyWriter, so a serializer
     * of another type fails only when one of those two properties is present.
     */
    @Override
    public void writeChildren(XmlStreamWriter serializer) throws IOException
    {
        if (properties != null)
        {
            // cantSplit
            BooleanProperty cantSplitProperty = (BooleanProperty)properties.getProperty(ElementType2.CANT_SPLIT);

            if (cantSplitProperty != null)
            {
                serializer.writeBoolElement(ElementNames.CANT_SPLIT_BYTES, cantSplitProperty.getValue());
            }

            // trHeight: value and height rule
            IntProperty heightRuleProperty = (IntProperty)properties.getProperty(ElementType2.HEIGHT_RULE);
            IntProperty heightProperty = (IntProperty)properties.getProperty(ElementType2.HEIGHT);

            // trHeight is written when either the height or its rule is present. The start tag
            // stays open so attributes can be added to it, and writeSelfClose ends it.
            if(heightRuleProperty != null || heightProperty != null)
            {
                serializer.writeStartTag(ElementNames.TR_HEIGHT_BYTES);

                // The val attribute comes before the rule attribute. With height 400 and rule 1,
                // the element carries val 400 and the exact rule.
                if (heightProperty != null)
                {
                    serializer.writeIntAttribute(WordNamespace.VAL, heightProperty.getValue());
                }

                if (heightRuleProperty != null)
                {
                	byte[] heightRule = null;
                    // A rule of 0 maps to auto, 1 to exact and 2 to atLeast.
                    switch (heightRuleProperty.getValue())
                    {
                        case 0:
                            heightRule = ElementNames.AUTO_BYTES;
                            break;
                        case 1:
                            heightRule = ElementNames.EXACT_BYTES;
                            break;
                        case 2:
                            heightRule = ElementNames.AT_LEAST_BYTES;
                            break;
                    }

                    serializer.writeAttribute(ElementNames.H_RULE_BYTES, heightRule);
                }

                serializer.writeSelfClose();
            }
            
            // tblHeader
            BooleanProperty tblHeaderProperty = (BooleanProperty) properties.getProperty(ElementType2.TABLE_HEADER);

            if (tblHeaderProperty != null)
            {
                serializer.writeBoolElement(ElementNames.TBL_HEADER_BYTES, tblHeaderProperty.getValue());
            }
            
            // tblCellSpacing
            PreferredWidth spacingProperty = (PreferredWidth) properties.getProperty(ElementType2.CELL_SPACING);
            
            if (spacingProperty != null)
            	((PropertyWriter)serializer).writeWidth(ElementNames.TBL_CELL_SPACING_BYTES, spacingProperty);

            // jc
            IntProperty jcProperty = (IntProperty) properties.getProperty(ElementType2.JUSTIFICATION);

            if (jcProperty != null)
            	((PropertyWriter)serializer).writeJustification(ElementNames.JC_BYTES, jcProperty.getValue());
            
            // hidden
            BooleanProperty hiddenProperty = (BooleanProperty) properties.getProperty(ElementType2.HIDDEN);
            
            if (hiddenProperty != null)
            	serializer.writeBoolElement(ElementNames.HIDDEN_BYTES, hiddenProperty.getValue());

            // Clearing the set here ties each setProperties to a single write.
            properties = null;
        }
    }
}
