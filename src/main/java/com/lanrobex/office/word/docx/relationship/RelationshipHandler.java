/*
 * Reads each relationship element's id and type at its start. At its end, it records them in the
 * document through setAttribute, with the type as key and the id as value.
 */
package com.lanrobex.office.word.docx.relationship;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.props.ElementHandler;

import org.xml.sax.Attributes;

public class RelationshipHandler extends ElementHandler {
	protected String relationshipId;
	protected String relationshipType;

	public RelationshipHandler(String name, DocxDocument document) {
		super(name, document);
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException
	{
		super.endElement(parser);
		DocxDocument document = this.docRef.get();
		// Runs after super.endElement, using the fields set by the matching startElement.
		document.setAttribute(this.relationshipType, this.relationshipId);
	}

	@Override
	public void startElement(String localName, Attributes attrs, OOXMLParser parser) throws OOXMLException {
		super.startElement(localName, attrs, parser);
		String value = this.getAttribute(attrs, "id", parser);
		// id is required, while type is read without a check and may be stored as null.
		if (value == null) throw new OOXMLException();
		this.relationshipType = this.getAttribute(attrs, "type", parser);
		this.relationshipId = this.getAttribute(attrs, "id", parser);
	}
}
