/*
 * Handles the root document element, sending its background and body children to their own
 * handlers and registering namespaces with the DocxDocument. On the start tag it copies every
 * namespace declaration found among the element's attributes into the document at position 0. It
 * then adds one more entry at position 0 that binds the main wordprocessingml URI to the prefix
 * the parser reports.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.xml.sax.Attributes;

public class DocumentHandler extends SequenceElementHandler {
    protected WeakReference<DocxDocument> documentRef;


    public DocumentHandler(DocxDocument doc) {
        super("document");

        if (doc != null) {
            documentRef = new WeakReference<DocxDocument>(doc);
            // Children are set up only when a document is given; both matchers route to handlers
            // that share this same DocxDocument.
            children = new ElementMatcher[] {
                    new BorderElement("background", new DocumentBackgroundHandler(doc)),
                    new BorderElement("body", new DocumentBodyHandler(doc)),
            };
        }
    }


    /**
     * URI bound to the parser-reported prefix in the extra namespace entry added by startElement.
     */
    protected static final String OFFICE_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";


    @Override
    public void startElement(String child_namespace, Attributes attributes, OOXMLParser parser)
            throws OOXMLException {
        super.startElement(child_namespace, attributes, parser);

        DocxDocument doc = documentRef.get();
        LinkedList<XmlNamespace> namespaces;
        namespaces = OOXMLParser.collectNamespaceDecls(attributes);
        doc.addNamespaces(0, namespaces);

        // Find namespace name for office document
        XmlNamespace ns;
        String pref_str = parser.getNamespace(-1).getPrefix();
        if (pref_str != null && pref_str.length() > 0) {
            // The last character of the reported prefix is dropped, so a prefix such as "w:" is
            // registered as "w"; a null or empty prefix takes the else branch and registers an
            // empty prefix.
            byte[] prefix = pref_str.substring(0, pref_str.length() - 1).getBytes();
            byte[] name = OFFICE_NS.getBytes();
            ns = new XmlNamespace(prefix, name);
        }
        else {
            byte[] prefix = "".getBytes();
            byte[] name = OFFICE_NS.getBytes();
            ns = new XmlNamespace(prefix, name);
        }
        documentRef.get().addNamespace(0, ns);
    }
}
