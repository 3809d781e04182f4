/*
 * Defines the core-properties root element and its namespace declarations. cp is the element's own
 * namespace, and dc, dcterms, dcmitype and xsi are added as children so they are emitted with the
 * root. writeChildren writes no content, so the element holds only these declarations.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.NamespacedElement;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;

import java.io.IOException;
import java.util.LinkedList;

public class CorePropertiesPart extends NamespacedElement {

	protected DocxDocumentProvider documentProvider;

	public CorePropertiesPart(DocxDocumentProvider documentProvider) {
		super("coreProperties".getBytes());
		this.documentProvider = documentProvider;
		children = new LinkedList<>();
		namespace = new XmlNamespace("cp",
				"http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
		children.add(namespace);
		// From here a local variable named namespace shadows the field, so the later reassignments
		// change only the local and the element's own namespace stays cp.
		XmlNamespace namespace = new XmlNamespace("dc",
				"http://purl.org/dc/elements/1.1/");
		children.add(namespace);
		namespace = new XmlNamespace("dcterms",
				"http://purl.org/dc/terms/");
		children.add(namespace);
		namespace = new XmlNamespace("dcmitype",
				"http://purl.org/dc/dcmitype/");
		children.add(namespace);
		namespace = new XmlNamespace("xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		children.add(namespace);
	}

	@Override
	public void writeChildren(XmlStreamWriter output) throws IOException {
	}

}
