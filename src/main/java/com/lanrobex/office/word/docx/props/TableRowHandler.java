/*
 * Handles a table row element through a replaceable start-element handler. TableRowChildHandler
 * first delegates any tblPrEx children. The first child of another kind switches to
 * TableRowContentHandler, and trPr is delegated at that moment. If the reported row properties
 * mark the row HIDDEN, rowEnded is set: the rest of the row is skipped, and the document receives
 * no row properties and no endRow call. The content handler delegates cells and bookmarks, lets
 * the children of customXml and sdtContent through, and skips everything else.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.AdvancedTagHandler;
import com.lanrobex.office.ooxml.StartElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.values.WeakHolder;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableRowHandler extends AdvancedTagHandler implements TblPrExHandler.TblPrExConsumer, TrPrHandler.TrPrConsumer {

	protected WeakReference<DocxDocument> document;
	/**
	 * Set from the HIDDEN row property; once true it blocks every forward to the document for this
	 * row.
	 */
	protected boolean rowEnded;
	
	public TableRowHandler(DocxDocument doc) {
		super("tr");
		if(doc != null) {
			document = new WeakReference<DocxDocument>(doc);
		}
	}
	
	@Override
	protected void endElement(OOXMLParser reader) throws OOXMLException {
		// A hidden row ends without an endRow call.
		if (!rowEnded) {
			document.get().endRow();
		}
	}
	
	@Override
	public void setTblPrEx(TableProperties tblProperties) {
		if (!rowEnded) {
			document.get().setTableProperties(tblProperties);
		}
	}
	
	@Override
	public void acceptTrPr(ElementType2 rowProperties) {
		// When HIDDEN is absent, rowEnded keeps its current value, which startElement set to
		// false.
		BooleanProperty rowEndedProperty = (BooleanProperty) rowProperties.getProperty(ElementType2.HIDDEN);
		if (rowEndedProperty != null) {
			rowEnded = rowEndedProperty.getValue();
		}
		if (!rowEnded) {
			document.get().setRowProperties(rowProperties);
		}
	}
	
	@Override
	public void startElement(String name, Attributes atts, OOXMLParser reader) throws OOXMLException {
		super.startElement(name, atts, reader);
		rowEnded = false;
		// Each row starts with a fresh child handler and a cleared hidden flag, so the state of
		// the previous row does not carry over.
		currentStartHandler = new TableRowChildHandler(this);
	}
	
	static class TableRowChildHandler extends WeakHolder<TableRowHandler> implements StartElementHandler {
		public TableRowChildHandler(TableRowHandler target) {
			super(target);
		}
		
		@Override
		public void onStart(OOXMLParser reader, String name, Attributes atts) throws SAXException {
			TableRowHandler thiz = reference.get();
			if (thiz.rowEnded) {
				reader.skipElement();
			} else {
				String lname = thiz.getLocalName(name, reader);
				// The child handler stays current here, so several tblPrEx elements in a row are
				// all delegated.
				if (lname.compareTo("tblPrEx") == 0) {
					thiz.delegate(new TblPrExHandler(thiz, thiz.document.get()), reader, name, atts);
				} else {
					// Any other child switches to the row content handler
					thiz.currentStartHandler = new TableRowContentHandler(thiz);
					// The switch happens first, so whatever follows a trPr is handled as row
					// content. A first child that is not trPr is passed straight to the new
					// content handler.
					if (lname.compareTo("trPr") == 0) {
						thiz.delegate(new TrPrHandler(thiz), reader, name, atts);
					} else {
						thiz.currentStartHandler.onStart(reader, name, atts);
					}
					
				}
			}
		}
	}
	
	static class TableRowContentHandler implements StartElementHandler {
		
		WeakReference<TableRowHandler> parent;
		
		public TableRowContentHandler(TableRowHandler tr) {
			parent = new WeakReference<TableRowHandler>(tr);
		}
		
		@Override
		public void onStart(OOXMLParser reader, String name, Attributes atts) throws SAXException {
			TableRowHandler trHandler = parent.get();
			// Content of a hidden row is skipped whole.
			if (trHandler.rowEnded) {
				reader.skipElement();
				return;
			}
			String lname = trHandler.getLocalName(name, reader);
			if (lname.compareTo("tc") == 0) {
				TableCellHandler child = new TableCellHandler(trHandler.document.get());
				trHandler.delegate(child, reader, name, atts);
			} else if (lname.compareTo("customXml") == 0) {
				// Only an end handler is pushed, and the start handler stays the same, so the
				// children of customXml are treated as row content.
				trHandler.pushEndHandler(new PopEndHandler(trHandler, "customXml"));
			} else if (lname.compareTo("sdt") == 0) {
				// Inside sdt only the sdtContent child gets through, because SdtRowContentHandler
				// skips sdtPr and everything else.
				trHandler.pushEndHandler(new PopEndAndStartHandler(trHandler, "sdt"));
				trHandler.pushStartHandler(new SdtRowContentHandler(trHandler));
			} else if (lname.compareTo("bookmarkStart") == 0) {
				trHandler.delegate(new BookmarkStartHandler(trHandler.document.get()), reader, name, atts);
			} else if (lname.compareTo("bookmarkEnd") == 0) {
				trHandler.delegate(new BookmarkEndHandler(trHandler.document.get()), reader, name, atts);
			} else {
				reader.skipElement();
			}
		}
	}
	
	static class SdtRowContentHandler implements StartElementHandler {
		
		WeakReference<TableRowHandler> parent;
		
		public SdtRowContentHandler(TableRowHandler body) {
			parent = new WeakReference<TableRowHandler>(body);
		}
		
		@Override
		public void onStart(OOXMLParser reader, String name, Attributes atts) throws SAXException {
			TableRowHandler trHandler = parent.get();
			String lname = trHandler.getLocalName(name, reader);
			if (lname.compareTo("sdtContent") == 0) {
				trHandler.pushEndHandler(new PopEndAndStartHandler(trHandler, "sdtContent"));
				// A new content handler is pushed, so the cells inside sdtContent are handled as
				// direct row content.
				trHandler.pushStartHandler(new TableRowContentHandler(trHandler));
			} else {
				reader.skipElement();
			}
		}
	}
}
