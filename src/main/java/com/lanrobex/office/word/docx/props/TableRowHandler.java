package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.BlockElementHandler;
import com.lanrobex.office.ooxml.ChildHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.TableRowProperties;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.values.WeakHolder;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles a table row. A row whose trPr marks it hidden is treated as ended: its content is
 * skipped and no row properties, exception properties or end-of-row call reach the document.
 */
public class TableRowHandler extends BlockElementHandler implements TblPrExHandler.TblPrExConsumer, TrPrHandler.TrPrConsumer {

	protected WeakReference<DocxDocument> document;
	protected boolean rowEnded;
	
	public TableRowHandler(DocxDocument doc) {
		super("tr");
		if(doc != null) {
			document = new WeakReference<DocxDocument>(doc);
		}
	}
	
	@Override
	protected void finish(OOXMLParser reader) throws OOXMLException {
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
	public void acceptTrPr(TableRowProperties rowProperties) {
		BooleanProperty rowEndedProperty = (BooleanProperty) rowProperties.getProperty(TableRowProperties.HIDDEN);
		if (rowEndedProperty != null) {
			// Only an explicit hidden property changes the flag; without one the reset from
			// startElement stands.
			rowEnded = rowEndedProperty.getValue();
		}
		if (!rowEnded) {
			document.get().setRowProperties(rowProperties);
		}
	}
	
	@Override
	public void startElement(String name, Attributes atts, OOXMLParser reader) throws OOXMLException {
		super.startElement(name, atts, reader);
		// Each row starts in prefix mode, where tblPrEx may come before trPr and the cells.
		rowEnded = false;
		childHandler = new TableRowChildHandler(this);
	}
	
	static class TableRowChildHandler extends WeakHolder<TableRowHandler> implements ChildHandler {
		public TableRowChildHandler(TableRowHandler target) {
			super(target);
		}
		
		@Override
		public void handleChild(OOXMLParser reader, String name, Attributes atts) throws SAXException {
			TableRowHandler thiz = target.get();
			// Children of a hidden row are skipped whole.
			if (thiz.rowEnded) {
				reader.skipElement();
			} else {
				String lname = thiz.localName(name, reader);
				if (lname.compareTo("tblPrEx") == 0) {
					thiz.delegate(new TblPrExHandler(thiz, thiz.document.get()), reader, name, atts);
				} else {
					// Any other child switches to the row content handler
					thiz.childHandler = new TableRowContentHandler(thiz);
					// After the switch trPr is still delegated, but the first non-trPr child goes
					// straight to the content handler so it is not lost.
					if (lname.compareTo("trPr") == 0) {
						thiz.delegate(new TrPrHandler(thiz), reader, name, atts);
					} else {
						thiz.childHandler.handleChild(reader, name, atts);
					}
					
				}
			}
		}
	}
	
	static class TableRowContentHandler implements ChildHandler {
		
		WeakReference<TableRowHandler> parent;
		
		public TableRowContentHandler(TableRowHandler tr) {
			parent = new WeakReference<TableRowHandler>(tr);
		}
		
		@Override
		public void handleChild(OOXMLParser reader, String name, Attributes atts) throws SAXException {
			TableRowHandler trHandler = parent.get();
			String lname = trHandler.localName(name, reader);
			if (lname.compareTo("tc") == 0) {
				TableCellHandler child = new TableCellHandler(trHandler.document.get());
				trHandler.delegate(child, reader, name, atts);
			} else if (lname.compareTo("customXml") == 0) {
				trHandler.setChildHandler(new CustomXmlBlockHandler(trHandler, "customXml"));
			} else if (lname.compareTo("sdt") == 0) {
				// The sdt block handler is installed before the sdt content handler, which then
				// looks for sdtContent.
				trHandler.setChildHandler(new SdtBlockHandler(trHandler, "sdt"));
				trHandler.setChildHandler(new SdtRowContentHandler(trHandler));
			} else if (lname.compareTo("bookmarkStart") == 0) {
				new BookmarkStartHandler(trHandler.document.get());
			} else if (lname.compareTo("bookmarkEnd") == 0) {
				new BookmarkEndHandler(trHandler.document.get());
			} else {
				// Unrecognized row children are skipped with their whole subtree.
				reader.skipElement();
			}
		}
	}
	
	static class SdtRowContentHandler implements ChildHandler {
		
		WeakReference<TableRowHandler> parent;
		
		public SdtRowContentHandler(TableRowHandler body) {
			parent = new WeakReference<TableRowHandler>(body);
		}
		
		@Override
		public void handleChild(OOXMLParser reader, String name, Attributes atts) throws SAXException {
			TableRowHandler trHandler = parent.get();
			String lname = trHandler.localName(name, reader);
			if (lname.compareTo("sdtContent") == 0) {
				// Inside sdtContent the row content rules apply again, so cells wrapped in a
				// content control are still read.
				trHandler.setChildHandler(new SdtBlockHandler(trHandler, "sdtContent"));
				trHandler.setChildHandler(new TableRowContentHandler(trHandler));
			} else {
				reader.skipElement();
			}
		}
	}
}
