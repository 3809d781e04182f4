/*
 * Captures a background element as raw data. On start, the document is installed as the parser's
 * saver and told of the element, and every child is skipped. On end, the saver is detached and
 * told of the end, and the recorded span is added to the document as an UnknownDataElement tagged
 * DOCUMENT_DATA. startElement must run before handleEnd, since the end step reads positions the
 * saver has accumulated. IOException from either step is rethrown as OOXMLException.
 */
package com.lanrobex.office.word.docx.props;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.TagCodes;
import com.lanrobex.office.word.formatting.UnknownDataElement;

/**
 * Saves the raw content of a background element and adds it to the document as
 * unknown data.
 */
public class DocumentBackgroundHandler extends OOXMLElementHandler {

	public DocumentBackgroundHandler(DocxDocument doc) {
		super("background");
		if (doc != null) {
			docRef = new WeakReference<DocxDocument>(doc);
		}
	}

	@Override
	public void handleEnd(OOXMLParser parser, String name) throws SAXException {
		super.handleEnd(parser, name);
		OOXMLParser.ParseSaver saver = this.docRef.get();
		try {
			parser.clearSaver();
			saver.onEndElement(name);
			try {
				// The span starts at the saver's total length and ends at its current position.
				// For example, a total length of 100 and a position of 160 give offset 100 and
				// length 60.
				int position = saver.getCurrentPosition();
				int offset = (int) saver.getTotalLength();
				UnknownDataElement unknown = new UnknownDataElement(TagCodes.DOCUMENT_DATA, offset, position - offset);
				this.docRef.get().addRun(unknown);
			} catch (IOException ex) {
				throw new OOXMLException(ex);
			}
		} catch (IOException ex) {
			throw new OOXMLException(ex);
		}
	}

	@Override
	public void handleChild(OOXMLParser parser, String name, Attributes attrs) throws SAXException {
		parser.skipElement();
	}
	
	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		OOXMLParser.ParseSaver saver = this.docRef.get();
		try {
			parser.setSaver(saver);
			saver.onStartElement(uri, atts);
		} catch (IOException ex) {
			throw new OOXMLException(ex);
		}
	}

	protected WeakReference<DocxDocument> docRef;
}
