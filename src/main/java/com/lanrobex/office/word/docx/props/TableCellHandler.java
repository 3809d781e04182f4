/*
 * Handles a table cell element. Leading tcPr children go to a TcPrHandler, which reports the cell
 * properties back through acceptTcPr, and those are passed to the document. The first child that
 * is not tcPr switches every later child to the base handler's normal processing. When the element
 * closes, the document is told the cell has ended.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.formatting.CellProperties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableCellHandler extends ElementHandler implements TcPrHandler.TcPrConsumer {

	protected TcPrHandler tcPrHandler;
	/**
	 * Goes true at the first child that is not tcPr, and startElement resets it for each new cell.
	 */
	protected boolean endingTcPr;
	
	public TableCellHandler(DocxDocument doc) {
		super("tc", doc);
		tcPrHandler = new TcPrHandler(this, doc);
	}

	@Override
	public void handleChild(OOXMLParser reader, String name, Attributes atts) throws SAXException {
		// Only tcPr elements before any other content reach the TcPrHandler. A tcPr that appears
		// later goes to the base handler like any other child.
		if (!endingTcPr) {
			if (getLocalName(name, reader).compareTo("tcPr") == 0) {
				delegate(tcPrHandler, reader, name, atts);
			} else {
				endingTcPr = true;
				super.handleChild(reader, name, atts);
			}
		} else {
			super.handleChild(reader, name, atts);
		}
	}
	
	@Override
	protected void endElement(OOXMLParser reader) throws OOXMLException {
		docRef.get().endCell();
	}
	
	@Override
	public void acceptTcPr(CellProperties cellProperties) {
		docRef.get().setCellProperties(cellProperties);
	}
	
	@Override
	public void startElement(String name, Attributes atts, OOXMLParser reader) throws OOXMLException {
		super.startElement(name, atts, reader);
		endingTcPr = false;
	}
}
