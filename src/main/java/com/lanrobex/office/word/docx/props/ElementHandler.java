package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.DefaultNamespaceTagHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;

/**
 * Element handler that dispatches child elements to other handlers depending
 * on their name. The handlers are created on the first start element.
 */
public abstract class ElementHandler extends DefaultNamespaceTagHandler {

	protected WeakReference<DocxDocument> docRef;

	public ElementHandler(String name, DocxDocument document) {
		super(name);
		if (document != null) {
			docRef = new WeakReference<DocxDocument>(document);
		}
	}

	/**
	 * Every handler gets the same document. Subclasses override this and call super first so that
	 * the base map exists before they add entries.
	 */
	protected void createHandlers() {
		handlersByName = new HashMap<>();
		handlersByName.put("customXml", new CustomXmlHandler(docRef.get()));
		handlersByName.put("sdt", new SdtHandler(docRef.get()));
		handlersByName.put("p", new ParagraphHandler(docRef.get()));
		handlersByName.put("tbl", new TableHandler(docRef.get()));
		handlersByName.put("bookmarkStart", new BookmarkStartHandler(
				docRef.get()));
		handlersByName
				.put("bookmarkEnd", new BookmarkEndHandler(docRef.get()));
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		// Handlers are created once, on the first start, and reused afterwards. Creating them in
		// the constructor would recurse without end, because CustomXmlHandler is itself an
		// ElementHandler that creates another CustomXmlHandler.
		if (handlersByName == null) {
			createHandlers();
		}
	}

}
