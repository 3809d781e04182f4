/*
 * Base for container elements, holding a weakly referenced document and a map from child names to
 * handlers used for dispatch. createHandlers fills the map on the first startElement, and the map
 * is reused after that.
 */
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
	 * Overrides must call super first, because this method replaces the map with a new one. The
	 * document passed to each child handler is null when none was given or it has been collected.
	 */
	protected void createHandlers() {
		DocxDocument document = docRef != null ? docRef.get() : null;
		handlersByName = new HashMap<>();
		handlersByName.put("customXml", new CustomXmlHandler(document));
		handlersByName.put("sdt", new SdtHandler(document));
		handlersByName.put("p", new ParagraphHandler(document));
		handlersByName.put("tbl", new TableHandler(document));
		handlersByName.put("bookmarkStart", new BookmarkStartHandler(
				document));
		handlersByName
				.put("bookmarkEnd", new BookmarkEndHandler(document));
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		// Deferring creation means a CustomXmlHandler in the table builds its own table only when
		// a customXml element actually starts, rather than recursing at construction.
		if (handlersByName == null) {
			createHandlers();
		}
	}

}
