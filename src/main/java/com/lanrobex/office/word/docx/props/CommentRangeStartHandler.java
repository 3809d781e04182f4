/*
 * Reacts to a commentRangeStart element by reading its id attribute and telling the owning
 * DocxDocument that a comment range with that id starts here. The document is held only through a
 * weak reference, so this handler does not keep it alive.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class CommentRangeStartHandler extends OOXMLElementHandler {
    protected WeakReference<DocxDocument> documentRef;

    public CommentRangeStartHandler(DocxDocument doc) {
        super("commentRangeStart");
        if (doc != null) {
            documentRef = new WeakReference<DocxDocument>(doc);
        }
    }

    @Override
    public void startElement(String child_namespace, Attributes attributes, OOXMLParser parser)
            throws OOXMLException {
        super.startElement(child_namespace, attributes, parser);
        String id = getAttribute(attributes, "id", parser);
        // An id is required: an element without one is treated as malformed and rejected with
        // OOXMLException instead of opening an unnamed range.
        if (id != null) {
            DocxDocument doc = documentRef.get();
            doc.startCommentRange(id);
        } else {
            throw new OOXMLException();
        }
    }
}
