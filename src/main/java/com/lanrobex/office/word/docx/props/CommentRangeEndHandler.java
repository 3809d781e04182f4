/*
 * Reads the required id of a commentRangeEnd element and passes it to the document's endField; a
 * missing id throws OOXMLException. The document is weakly held and is set only for a non-null
 * constructor argument.
 */
package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.StrictRejectingTagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

/**
 * Handler for the commentRangeEnd element.
 */
public class CommentRangeEndHandler extends StrictRejectingTagHandler {


	public CommentRangeEndHandler(DocxDocument paragraph) {
		super("commentRangeEnd");
		if(paragraph != null) {
			docRef = new WeakReference<DocxDocument>(paragraph);
		}
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		String id = getAttribute(atts,"id",parser);
		if(id == null) {
			throw new OOXMLException();
		}
		this.docRef.get().endField(id);
	}

	protected WeakReference<DocxDocument> docRef;
}
