/*
 * Provides a handler for gridCol elements whose startElement does nothing beyond the base class
 * behaviour; no attribute of the element is read.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;

import org.xml.sax.Attributes;

public class GridColHandler extends OOXMLElementHandler {

    public GridColHandler() {
        super("gridCol");
    }

    @Override
    public void startElement(String child_namespace, Attributes attributes, OOXMLParser parser)
            throws OOXMLException {
        super.startElement(child_namespace, attributes, parser);
    }
}
