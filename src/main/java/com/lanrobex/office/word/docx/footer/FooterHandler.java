/*
 * A plain ElementHandler for a named element and document, used as the root handler of header and
 * footer parts.
 */
package com.lanrobex.office.word.docx.footer;

import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.props.ElementHandler;

public class FooterHandler extends ElementHandler {
	public FooterHandler(String name, DocxDocument document) {
		super(name, document);
	}
}
