/*
 * Handles the body element with the shared dispatch table plus a sectPr handler that reports back
 * to this handler. This handler then forwards the resulting SectionProperties to the document's
 * addTable.
 */
package com.lanrobex.office.word.docx.props;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.formatting.SectionProperties;

/**
 * Handler for the document body, including its final section properties.
 */
public class DocumentBodyHandler extends ElementHandler
		implements SectPrHandler.SectPrObserver {

	public DocumentBodyHandler(DocxDocument document) {
		super("body", document);
	}

	@Override
	protected void createHandlers() {
		super.createHandlers();
		// super must run first, since it creates the map this line adds to.
		handlersByName.put("sectPr", new SectPrHandler(this.docRef.get(), this));
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
	}

	@Override
	public void accept(OOXMLParser parser, SectionProperties props)
			throws OOXMLException {
		docRef.get().addTable(props);
	}

}
