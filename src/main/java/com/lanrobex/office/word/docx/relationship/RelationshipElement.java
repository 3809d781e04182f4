/*
 * Wraps a RelationshipHandler for the named element in a ValidatingTagHandler built with the given
 * uri.
 */
package com.lanrobex.office.word.docx.relationship;

import com.lanrobex.office.ooxml.ValidatingTagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

public class RelationshipElement extends ValidatingTagHandler {
	public RelationshipElement(String uri, String name, DocxDocument document) {
		super(uri, new RelationshipHandler(name, document));
	}
}
