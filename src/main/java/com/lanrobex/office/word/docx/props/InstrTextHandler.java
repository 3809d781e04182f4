/*
 * Each call to characters hands its chunk of text to the document as a separate String, so the
 * document receives the instruction in whatever pieces the parser delivers.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.lang.ref.WeakReference;

/**
 * Passes the instruction text of a complex field to the document.
 */

public class InstrTextHandler extends OOXMLElementHandler {
    protected WeakReference<DocxDocument> documentRef;

    public InstrTextHandler(DocxDocument doc) {
        super("instrText");
        if (doc != null) {
            documentRef = new WeakReference<DocxDocument>(doc);
        }
    }

    @Override
    public void characters(OOXMLParser parser, char[] ch, int start, int length) throws OOXMLException {
        DocxDocument doc = documentRef.get();
        // Only the slice given by start and length is turned into a String, not the whole buffer.
        doc.addFieldInstruction(new String(ch, start, length));
    }
}
