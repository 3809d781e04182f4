/*
 * Builds the root styles element, declaring the relationships namespace under prefix r and the
 * WordprocessingML main namespace under prefix w, which also becomes the element's own namespace.
 * Its children are the document defaults followed by every style entry, and both helpers share the
 * document provider given to the constructor.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.NamespacedElement;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;

import java.io.IOException;
import java.util.LinkedList;

public class StylesPartWriter extends NamespacedElement {
    DocDefaultsPart docDefaultsWriter;

    StyleEntryWriter styleEntryWriter;

    public StylesPartWriter(DocxDocumentProvider docDataProvider) {
        super("styles".getBytes());

        children = new LinkedList<>();
        children.add(new XmlNamespace("r",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        namespace = new XmlNamespace("w",
                        "http://schemas.openxmlformats.org/wordprocessingml/2006/main");

        children.add(namespace);
        docDefaultsWriter = new DocDefaultsPart(docDataProvider);
        styleEntryWriter = new StyleEntryWriter(docDataProvider);
    }

    @Override
    public void writeChildren(XmlStreamWriter strm) throws IOException, OOXMLException {
        // Document defaults go out before any style entry.
        docDefaultsWriter.writeTo(strm);

        styleEntryWriter.writeStyles(strm);
    }
}
