package com.lanrobex.office.word.docx.relationship;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.props.ElementHandler;

import org.xml.sax.Attributes;

/**
 * Records one relationship per element, passing type and id to the document when the element ends.
 */
public class RelationshipHandler extends ElementHandler {
	protected String relationshipId;
	protected String relationshipType;

	public RelationshipHandler(String name, DocxDocument document) {
		super(name, document);
	}

	@Override
	protected void onEndElement(OOXMLParser parser) throws OOXMLException
	{
		// The super call comes first so base end handling runs before the relationship is
		// registered.
		super.onEndElement(parser);
		DocxDocument document = this.document.get();
		document.addRelationship(this.relationshipType, this.relationshipId);
	}

	@Override
	public void onStartElement(String localName, Attributes attrs, OOXMLParser parser) throws OOXMLException {
		super.onStartElement(localName, attrs, parser);
		String value = this.getAttributeValue(attrs, "id", parser);
		// An element without an id is rejected; a missing type is still accepted and passed on as
		// null.
		if (value == null) throw new OOXMLException();
		this.relationshipType = this.getAttributeValue(attrs, "type", parser);
		this.relationshipId = this.getAttributeValue(attrs, "id", parser);
	}
}
