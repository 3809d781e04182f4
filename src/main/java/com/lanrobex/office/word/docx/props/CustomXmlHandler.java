/*
 * Parses customXml content through the shared child dispatch table, so its nested content is
 * handled as in the body.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.word.docx.DocxDocument;

/**
 * Handler for the customXml element.
 */
public class CustomXmlHandler extends ElementHandler {

	public CustomXmlHandler(DocxDocument document) {
		super("customXml", document);
	}

}
