/*
 * Writes the root document element of a WordprocessingML body. The constructor registers the
 * namespace prefixes that the element declares, and also stores the w namespace as the element's
 * own namespace. writeChildren emits two fixed settings, then hands the stream to the document
 * provider, which writes the body.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.writer.NamespacedElement;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;

import java.io.IOException;
import java.util.LinkedList;

public class DocumentRootWriter extends NamespacedElement {

    protected DocxDocumentProvider documentProvider;

    public DocumentRootWriter(DocxDocumentProvider documentProvider) {
        super("document".getBytes());
        this.documentProvider = documentProvider;
        // The entries keep the order in which they are added. The w entry is both stored in
        // namespace and kept in this list at its own position.
        this.children = new LinkedList<XmlNamespace>();
        this.children.add(new XmlNamespace("o",
                "urn:schemas-microsoft-com:office:office"));
        this.children
                .add(new XmlNamespace("r",
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        this.children.add(new XmlNamespace("m",
                "http://schemas.openxmlformats.org/officeDocument/2006/math"));
        this.children.add(new XmlNamespace("v", "urn:schemas-microsoft-com:vml"));
        this.children.add(new XmlNamespace("w10",
                "urn:schemas-microsoft-com:office:word"));
        this.namespace = new XmlNamespace("w",
                "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        this.children.add(this.namespace);
        this.children.add(new XmlNamespace("sl",
                "http://schemas.openxmlformats.org/schemaLibrary/2006/main"));
    }

    @Override
    public void writeChildren(XmlStreamWriter out) throws IOException {
        ((PropertyWriter) out).writeIntElement("zoom".getBytes(), "percent".getBytes(),
                100);
        // <w:defaultTabStop w:val="708"/>:
        ((PropertyWriter) out).writeIntElement("defaultTabStop".getBytes(),
                WordNamespace.VAL, 708);
        // The provider writes the body only after the two settings, so they always come before its
        // content.
        this.documentProvider.writeBody(out);
    }

}
