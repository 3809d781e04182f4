/*
 * Root handler for the numbering element. Under namespace key -1 it maps abstractNum and num to
 * one AbstractNumHandler and one NumHandler, each reused for every matching element.
 */
package com.lanrobex.office.word.docx.numbering;

import com.lanrobex.office.ooxml.NamespaceTagHandler;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.util.HashMap;

public class NumberingRootHandler
extends NamespaceTagHandler
{
    public NumberingRootHandler(final DocxDocument document) {
        super("numbering");
        final HashMap<String, TagHandler> map = new HashMap<String, TagHandler>();
        map.put("abstractNum", new AbstractNumHandler(document));
        map.put("num", new NumHandler(document));
        super.namespaceHandlers.put(-1, map);
    }
}
