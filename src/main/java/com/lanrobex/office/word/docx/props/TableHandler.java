package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.AdvancedTagHandler;
import com.lanrobex.office.ooxml.StartElementHandler;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.TableProperties;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

/**
 * The &lt;tbl&gt; element handler.
 */
public class TableHandler extends AdvancedTagHandler implements
		TblPrExHandler.TblPrExConsumer {

    /**
     * Every document call below dereferences this without a null check, so a null document passed
     * to the constructor fails on the first element.
     */
    protected WeakReference<DocxDocument> documentRef;

    /**
     * propsRead and gridRead are reset in startElement so a reused handler starts each table
     * fresh.
     */
    protected boolean propsRead;

    protected boolean gridRead;

    /**
     * startHandler: Handles the first part of a Table in the document
     */
    protected TableStartHandler startHandler = new TableStartHandler(this);

    /**
     * Constructor.
     * 
     * @param document
     *            The {@link DocxDocument} which contains this table.
     */
    public TableHandler(DocxDocument document) {
        super("tbl");
        if (document != null) {
            this.documentRef = new WeakReference<DocxDocument>(document);
        }

    }

    /**
     * Attempts to handle a bookmark start element. Other elements except
     * &lt;tblPr&gt; and &lt;tblGrid&gt; are skipped.
     * 
     * @param handler
     *            Handler of the caller parser.
     * @param name
     *            Name of the current element.
     * @param attributes
     *            Attributes of the current element.
     * @return {@code true} if this method handled a bookmark start element;
     *         {@code false} for any other elements.
     * @throws SAXException
     */
    public boolean handleBookmark(OOXMLParser handler, String name,
            Attributes attributes) throws SAXException {
        // Returns true only for bookmarkStart. tblPr and tblGrid return false without being
        // skipped, so the caller can still handle them.
        boolean handled = true;
        String localName = getLocalName(name, handler);
        if (localName.compareTo("bookmarkStart") == 0) {
            BookmarkStartHandler bookmarkHandler = new BookmarkStartHandler(
                    documentRef.get());

            delegate(bookmarkHandler, handler, name, attributes);
        } else {
            if (localName.compareTo("bookmarkEnd") == 0) {
                // The bookmarkEnd element is delegated and counts as handled.
                BookmarkEndHandler bookmarkEndHandler = new BookmarkEndHandler(
                        documentRef.get());
                delegate(bookmarkEndHandler, handler, name, attributes);
                return true;
            }

            if (localName.compareTo("tblPr") != 0 && //
                    localName.compareTo("tblGrid") != 0) {

                // Skip if other element.

                handler.skipElement();
            }

            handled = false;
        }

        return handled;
    }

    public void handleBookmarkElement(OOXMLParser handler, String name,
            Attributes attributes) throws SAXException {
        String localName = getLocalName(name, handler);

        if (localName.compareTo("bookmarkStart") == 0) {
            BookmarkStartHandler bookmarkHandler = new BookmarkStartHandler(
                    documentRef.get());

            delegate(bookmarkHandler, handler, name, attributes);
        } else if (localName.compareTo("bookmarkEnd") == 0) {
            BookmarkEndHandler bookmarkHandler = new BookmarkEndHandler(
                    documentRef.get());

            delegate(bookmarkHandler, handler, name, attributes);

        } else {
            // Skip if other element.
            handler.skipElement();

        }

    }

    @Override
    public void endElement(OOXMLParser handler) throws OOXMLException {
        documentRef.get().endTable();
    }

    /**
     * First stage of a table. It absorbs leading bookmarks, then switches to TableBodyHandler on
     * the first other element.
     */
    static class TableStartHandler extends
            WeakHolder<TableHandler> implements StartElementHandler {

        public TableStartHandler(TableHandler table) {
            super(table);
        }

        @Override
        public void onStart(OOXMLParser handler, String name, Attributes attributes)
                throws SAXException {

            TableHandler table = super.reference.get();
            if (!table.handleBookmark(handler, name, attributes)) {

                // Swapping the listener and replaying the same element means the body stage sees
                // this element as its first child.
                table.currentStartHandler = new TableBodyHandler(table);
                table.currentStartHandler.onStart(handler, name, attributes);
            }

        }
    }

    /**
     * Second stage. It requires tblPr first, accepts an optional tblGrid after it, and then hands
     * everything else to content.
     */
    static class TableBodyHandler extends
        WeakHolder<TableHandler> implements StartElementHandler {

        public TableBodyHandler(TableHandler table) {
            super(table);
        }

        @Override
        public void onStart(OOXMLParser handler, String name, Attributes attributes)
                throws SAXException {
            TableHandler table = super.reference.get();
            String localName = table.getLocalName(name, handler);

            if (!table.propsRead && //
                    localName.compareTo("tblPr") == 0) {
                table.propsRead = true;
                TblPrHandler tblPrEx = new TblPrHandler(table,
                        table.documentRef.get());
                table.delegate(tblPrEx, handler, name, attributes);
            } else if (table.propsRead
                    && !table.gridRead && //
                    localName.compareTo("tblGrid") == 0) {
                table.gridRead = true;
                TableGridHandler gridHandler = new TableGridHandler();
                table.delegate(gridHandler, handler, name, attributes);
            } else if (table.propsRead) {
                // It's table contents, forward to TableContentHandler
                table.currentStartHandler = new TableContentHandler(table);
                table.currentStartHandler.onStart(handler, name, attributes);
            } else {
                // Any content element arriving before tblPr is rejected, as is a second tblPr
                // before one has been read.
                throw new OOXMLException();
            }
        }

    }

    /**
     * Third stage. It handles rows and passes through customXml and sdt wrappers so rows nested
     * inside them are still found.
     */
    static class TableContentHandler extends
        WeakHolder<TableHandler> implements StartElementHandler {

        public TableContentHandler(TableHandler table) {
            super(table);
        }

        @Override
        public void onStart(OOXMLParser handler, String name, Attributes attributes)
                throws SAXException {
            TableHandler table = super.reference.get();
            String localName = table.getLocalName(name, handler);

            if (localName.compareTo("tr") == 0) {
                TableRowHandler trHandler = new TableRowHandler(
                        table.documentRef.get());
                table.delegate(//
                        trHandler, handler, name, attributes);
            } else {

                if (localName.compareTo("customXml") == 0) {
                    // TransparentWrapper lets the children of customXml reach this table's
                    // listeners as if they were direct children.
                    table.pushEndHandler(new PopEndHandler(//
                            table, // parent
                            "customXml"));
                }

                if (localName.compareTo("sdt") == 0) {
                    // SdtHandler is pushed before the scope, so the scope is on top. Presumably
                    // the scope pops both when &lt;sdt&gt; closes.
                    table.pushStartHandler(new SdtHandler(//
                            table));

                    table.pushEndHandler(new PopEndAndStartHandler(//
                            table, // parent
                            "sdt"));
                }

                // Bookmarks are handled here. Other non-row elements, except customXml and sdt
                // themselves, are skipped by this call.
                if (localName.compareTo("customXml") != 0 && //
                        localName.compareTo("sdt") != 0) {
                    table.handleBookmarkElement(handler, name, attributes);
                }

            }
        }
    }

    /**
     * Within sdt, only sdtContent is entered, and it is read as table content. sdtPr and other
     * parts are skipped.
     */
    static class SdtHandler extends WeakHolder<TableHandler> implements
            StartElementHandler {

        public SdtHandler(TableHandler table) {
            super(table);
        }

        @Override
        public void onStart(OOXMLParser handler,
                String name, Attributes attributes) throws SAXException {
            TableHandler table = super.reference.get();
            String localName = table.getLocalName(name, handler);

            if (localName.compareTo("sdtContent") == 0) {

                table.pushStartHandler(new TableContentHandler(//
                        table));

                table.pushEndHandler(new PopEndAndStartHandler(//
                        table, // parent
                        "sdtContent"));

            } else {
                // Skip if other element.
                handler.skipElement();
            }

        }

    }

    /**
     * Called by the table properties handler after parsing is done.
     *
     * Passes the result {@link TableProperties} to the document.
     *
     * @param tableProperties
     *            The parsed {@link TableProperties}.
     */
    @Override
    public void setTblPrEx(TableProperties tableProperties) {
        documentRef.get().setTableProperties(tableProperties);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String name, Attributes attributes, OOXMLParser handler)
            throws OOXMLException {

        super.startElement(name, attributes, handler);
        // The document must be told a table started before any child callbacks, since the
        // properties and rows go to the current table.
        documentRef.get().startTable();
        // The state machine restarts at the start stage for every &lt;tbl&gt; element.
        currentStartHandler = startHandler;
        gridRead = false;
        propsRead = false;
    }

}
