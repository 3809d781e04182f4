/*
 * Parses one tblStylePr element of a table style into a TableStyle.RegionFormat. startElement
 * reads the type attribute and starts a fresh format. Child handlers for pPr, rPr, tblPr, trPr and
 * tcPr call back into this object, and each callback stores its result in that format. endElement
 * then hands the finished format and its type to the observer, which is held only weakly.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.props.ParagraphPropertiesHandler;
import com.lanrobex.office.word.docx.props.RunPropertiesHandler;
import com.lanrobex.office.word.docx.props.TblPrExHandler;
import com.lanrobex.office.word.docx.props.TblPrHandler;
import com.lanrobex.office.word.docx.props.TcPrHandler;
import com.lanrobex.office.word.docx.props.TrPrHandler;
import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.tablestyle.TableStyle;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class TableStylePrElement extends SequenceElementHandler
        implements
        ParagraphPropertiesHandler.Consumer,
        RunPropertiesHandler.RunPropertiesObserver,
        TblPrExHandler.TblPrExConsumer,
        TrPrHandler.TrPrConsumer,
        TcPrHandler.TcPrConsumer {

    /**
     * Replaced on each start tag, so the child callbacks must arrive between startElement and
     * endElement to land in the right format.
     */
    protected TableStyle.RegionFormat properties;
    protected WeakReference<Observer> observer;
    /**
     * Value of the type attribute of the element being parsed.
     */
    String type;

    public TableStylePrElement(Observer observer,
                               DocxDocument document) {
        super("tblStylePr");
        if (observer != null) {
            this.observer = new WeakReference<>(observer);
        }

        // Each child handler gets this object as its consumer, so their results arrive in the
        // callbacks below; TrPrHandler is the only one built without the document.
        ElementMatcher[] tmp = {
                new BorderElement("pPr", new ParagraphPropertiesHandler(this, document)),
                new BorderElement("rPr", new RunPropertiesHandler(this, document)),
                new BorderElement("tblPr", new TblPrHandler(this, document)),
                new BorderElement("trPr", new TrPrHandler(this)),
                new BorderElement("tcPr", new TcPrHandler(this, document)),
        };
        children = tmp;
    }

    /**
     * Only the paragraph properties are kept; the span and section properties passed alongside are
     * ignored.
     */
    @Override
    public void onParagraphPropertiesReady(ParagraphProperties pPr, SpanProperties pProps,
                                      SectionProperties sectionPr) throws OOXMLException {
        properties.setParagraphProperties(pPr);
    }

    @Override
    public void onRunPropertiesReady(SpanProperties r) throws OOXMLException {
        properties.setCharacterProperties(r);
    }

    @Override
    protected void endElement(OOXMLParser parser) throws OOXMLException {
        // The parent's end handling runs before the finished format is passed to the observer.
        super.endElement(parser);
        observer.get().accept(properties, type);
    }

    /**
     * The only table-properties callback this class implements; whatever arrives here becomes the
     * region's table properties.
     */
    @Override
    public void setTblPrEx(TableProperties tableProperties) {
        properties.setTableProperties(tableProperties);
    }

    @Override
    public void acceptTrPr(ElementType2 tableRowProperties) {
        properties.setRowProperties(tableRowProperties);
    }

    @Override
    public void acceptTcPr(CellProperties cellProperties) {
        properties.setCellProperties(cellProperties);
    }

    @Override
    public void startElement(String qName, Attributes atts, OOXMLParser parser) throws OOXMLException {
        super.startElement(qName, atts, parser);
        // The type and a fresh format are both set per start tag, so each tblStylePr element
        // reports its own pair to the observer.
        type = getAttribute(atts, "type", parser);
        properties = new TableStyle.RegionFormat();
    }

    /**
     * Receives each completed region format together with its type attribute string.
     */
    public static interface Observer {
        void accept(TableStyle.RegionFormat properties, String type);
    }
}
