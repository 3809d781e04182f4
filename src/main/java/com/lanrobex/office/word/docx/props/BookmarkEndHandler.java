/*
 * Reads a bookmarkEnd element's id attribute and, when it is present, passes it to the document's
 * beginField. A missing id is ignored rather than rejected. The document is held through a weak
 * reference, which is set only when the constructor gets a non-null document.
 */
package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.StrictRejectingTagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

/**
 * Handler for the bookmarkEnd element.
 */
public class BookmarkEndHandler extends StrictRejectingTagHandler {

	public BookmarkEndHandler(DocxDocument paragraph) {
		super("bookmarkEnd");
		if(paragraph != null) {
			docRef = new WeakReference<DocxDocument>(paragraph);
		}
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		String id = getAttribute(atts,"id",parser);
		if(id != null){
			this.docRef.get().beginField(id);
		}
	}

	protected WeakReference<DocxDocument> docRef;
}
