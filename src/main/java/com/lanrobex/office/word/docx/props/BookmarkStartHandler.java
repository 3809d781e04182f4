/*
 * Reads a bookmarkStart element and hands its id, name and optional colFirst and colLast
 * attributes to the document's addRelationship. The id and name are required. The column bounds
 * pass through as null when they are absent.
 */
package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.StrictRejectingTagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

/**
 * Handler for the bookmarkStart element.
 */
public class BookmarkStartHandler extends StrictRejectingTagHandler {

	public BookmarkStartHandler(DocxDocument paragraph) {
		super("bookmarkStart");
		if(paragraph != null){
			docRef = new WeakReference<DocxDocument>(paragraph);
		}
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		String id = getAttribute(atts,"id",parser);
		String name = getAttribute(atts,"name",parser);	
		// Either required attribute missing throws before the document is touched, so no partial
		// entry is ever recorded.
		if(id == null || name == null){
			throw new OOXMLException();
		}
		String colFirst = getAttribute(atts,"colFirst",parser);
		String colLast = getAttribute(atts,"colLast",parser);
		this.docRef.get().addRelationship(id, name, colFirst, colLast);
	}
	
	protected WeakReference<DocxDocument> docRef;
}
