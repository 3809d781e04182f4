/*
 * Consumes a tblGrid element without reading it: each child element is skipped, so no grid column
 * data is collected, and the end step runs only the inherited ContainerTagHandler behavior.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ContainerTagHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableGridHandler extends ContainerTagHandler {

    public TableGridHandler() {
        super("tblGrid");
    }

    @Override
    public void handleChild(OOXMLParser handler, String name, Attributes attributes)
            throws SAXException {
        handler.skipElement();
    }

    @Override
    protected void endElement(OOXMLParser handler)
            throws OOXMLException {
        super.endElement(handler);
    }

}
