/*
 * Turns each fldChar element into a call on the DocxDocument that marks where a complex field
 * begins, where its instruction gives way to its result, or where it ends. Only the fldCharType
 * attribute of the start tag is used, and any child elements are skipped.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ContainerTagHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldCharHandler extends ContainerTagHandler {
    protected WeakReference<DocxDocument> documentRef;

    public FieldCharHandler(DocxDocument doc) {
        super("fldChar");
        if (doc != null) {
            documentRef = new WeakReference<DocxDocument>(doc);
        }
    }

    @Override
    public void handleChild(OOXMLParser parser, String namespace, Attributes atts)
            throws SAXException {
        // Nothing inside fldChar is used, so each child element is skipped whole.
        parser.skipElement();
    }

    @Override
    public void startElement(String child_namespace, Attributes attributes, OOXMLParser parser)
            throws OOXMLException {
        super.startElement(child_namespace, attributes, parser);
        String kind = getAttribute(attributes, "fldCharType", parser);
        // A missing fldCharType produces no call at all, while any value other than begin, end or
        // separate is rejected with OOXMLException.
        if (kind != null) {
            if (kind.compareTo("begin") == 0) {
                documentRef.get().fieldBegin();
            }
            else if (kind.compareTo("end") == 0) {
                documentRef.get().fieldEnd();
            }
            else if (kind.compareTo("separate") == 0) {
                documentRef.get().fieldSeparate();
            }
            else {
                throw new OOXMLException();
            }
        }
    }
}
