package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.NamespacedElement;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.PropertyType;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Writes paragraph ranges as nested tables, keeping one TableState per open nesting level on
 * tableStack.
 */
public abstract class AbstractTableWriter extends NamespacedElement {

    /**
     * Internal stack class to keep track of boundaries of cells. Also keeps
     * track of the end of table, row, and cell for a faster iteration through
     * the document.
     * 
     */
    static class TableState {
        /**
         * Absolute position of the last matched cell edge. Cell widths passed to findColumn are
         * relative to it.
         */
        int lastBoundary;
        TreeSet<Integer> boundaries;
        Iterator<Integer> boundaryIterator;
        int cellEnd;
        int rowEnd;
        int tableEnd;

        /**
         * Walks a table hierarchy and computes boundaries for each column. The
         * boundaries are kept in increasing order.
         * 
         * @param start
         *            start paragraph index of the current table
         * @param end
         *            nesting depth of the current table
         */
        public void computeBoundaries(int start, int end, TextEditor document) {
            int tableEnd = start + document.lengthRange(start, end,
                    PropertyType.tableProperties);

            TreeSet<Integer> boundaries = new TreeSet<Integer>();

            // Insert lower boundary, 1st column starts there.
            boundaries.add(0);

            while (start < tableEnd) {
                // Iterate through all the rows.
                int rowEnd = start
                        + document.lengthRange(start, end,
                                PropertyType.tableRowProperties);

                // The offset restarts at 0 for each row, so each row adds the running sum of its
                // cell widths. The TreeSet merges the rows' edges: widths 100,200 in one row and
                // 300 in the next give {0,100,300}.
                int boundary = 0;

                while (start < rowEnd) {

                    // Iterate through all the cells
                    int cellEnd = start
                            + document.lengthRange(start, end,
                                    PropertyType.cellProperties);

                    ElementProperties cellProperties = document
                            .getRunRange(start, end,
                                    PropertyType.cellProperties);

                    // Get boundary width (property 503)
                    PreferredWidth prefWidth = (PreferredWidth) cellProperties
                            .getProperty(503);

                    // A single cell with no width, or with width type 3, leaves boundaries null
                    // for the whole table. Every cell is then written without a span.
                    if (prefWidth != null
                            && prefWidth.getType() != 3) {
                        boundary += prefWidth.getValue();
                        boundaries.add(boundary);
                    } else {
                        // Bail out and do not compute any boundaries.
                        return;
                    }

                    // Skip to the next cell
                    start = cellEnd;
                }
            }

            // Boundaries are assigned only when every cell of every row has a usable width.
            this.boundaries = boundaries;
        }

        /**
         * Finds the column that is affected by a boundary changes and returns
         * the column index, starting with 1.
         * 
         * @return index of the column starting with 1.
         * @param boundary
         *            the width of the boundary, not the position relative to x
         *            == 0.
         */
        public int findColumn(int boundary) {

            // Callers must check that boundaries is non-null first. A width that matches no
            // remaining boundary also fails.
            if (boundaries == null) {
                throw new AssertionError();
            }

            int absoluteBoundary = boundary + lastBoundary;
            int columnIndex = 1;

            // The iterator is shared across calls, so each call resumes after the previous cell's
            // right edge. columnIndex restarts at 1, so the result counts the grid columns this
            // cell covers. With {0,100,300}, lastBoundary 0 and width 300, it skips 100 and
            // matches 300, returning 2.
            while (boundaryIterator.hasNext()) {
                int bound = boundaryIterator.next();
                if (bound == absoluteBoundary) {
                    lastBoundary = absoluteBoundary;
                    return columnIndex;
                } else {
                    columnIndex++;
                }
            }

            // Boundary not found.
            throw new AssertionError();
        }

        /**
         * Skips a number of boundaries.
         * 
         * @param number
         *            the number of boundaries to skip
         */
        public void skipBoundaries(int number) {

            if (boundaries == null)
                return;

            // Stops quietly when no boundaries remain. lastBoundary keeps the last edge passed.
            for (int i = 0; i < number; i++) {
                if (boundaryIterator.hasNext()) {
                    int bound = boundaryIterator.next();
                    lastBoundary = bound;
                } else {
                    return;
                }
            }
        }

        /**
         * Resets boundaries to position 0.
         * 
         */
        public void resetBoundaries() {

            if (boundaries == null)
                return;

            // Consumes the leading 0 so the next findColumn starts at the first column's right
            // edge with lastBoundary 0.
            boundaryIterator = boundaries.iterator();
            if (boundaryIterator.hasNext()) {
                int bound = boundaryIterator.next();
                lastBoundary = bound;
            }
        }

    }

    protected BodyWriter bodyWriter;

    // The document provider for the current writer
    protected DocxDocumentProvider provider;
    protected TextEditor document;

    /**
     * Current table nesting level
     */
    protected int rowDepth;

    /**
     * Stack of the currently open tables
     */
    protected Stack<TableState> tableStack;

    @SuppressWarnings("unchecked")
    public AbstractTableWriter(DocxDocumentProvider documentProvider, byte[] b) {
        super(b);
        this.provider = documentProvider;

        // A standalone document declares its own namespaces, including the main "w" namespace. An
        // embedded one reuses the provider's list and current namespace.
        if (!provider.isEmbedded()) {

            this.children = new LinkedList<XmlNamespace>();
            children.add(new XmlNamespace("ve",
                    "http://schemas.openxmlformats.org/markup-compatibility/2006"));
            children.add(new XmlNamespace("o",
                    "urn:schemas-microsoft-com:office:office"));
            children.add(new XmlNamespace("r",
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
            children.add(new XmlNamespace("m",
                    "http://schemas.openxmlformats.org/officeDocument/2006/math"));
            children.add(new XmlNamespace("v", "urn:schemas-microsoft-com:vml"));
            children.add(new XmlNamespace("wp",
                    "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
            children.add(new XmlNamespace("w10",
                    "urn:schemas-microsoft-com:office:word"));
            children.add(new XmlNamespace("wne",
                    "http://schemas.microsoft.com/office/word/2006/wordml"));
            this.namespace = new XmlNamespace("w",
                    "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
            children.add(namespace);

        } else {

            children = provider.getRunList();
            namespace = provider.getCurrentRun();
        }

        bodyWriter = new BodyWriter(provider, null);
        tableStack = new Stack<AbstractTableWriter.TableState>();
    }

    /**
     * Writes a paragraph range to an output stream writer. Assumes the table
     * indexed by start and end is in the same table hierarchy as the current
     * level. It is assumed all previous levels are already initialized.
     * 
     * @param xmlOut
     *            the writer to write to
     * @param start
     *            first paragraph of the range
     * @param end
     *            end of the paragraph range
     */
    protected void writeRange(XmlStreamWriter xmlOut, int start, int end)
            throws IOException, OOXMLException {

        XmlStreamWriter xmlOutput = xmlOut;

        // Total and base used for progress reporting
        int total = end - start;
        int base = start;

        // Iterate thru each paragraph and write out tables in their hierarchy.
        // Note: the paragraphs should be provided in the stream order to
        // generate valid XML

        while (start < end) {
            // Check the table nesting depth at this paragraph and open any
            // tables that are missing
            int tableEnd = document.getLineStart(start);

            // Opens one nesting level per pass until rowDepth reaches the depth reported by
            // getRowCount for this paragraph. Each level writes the table, row and cell starts
            // before its state is pushed.
            while (rowDepth < tableEnd) {
                rowDepth++;
                ElementProperties elementProperties = document
                        .getRunRange(start, rowDepth,
                                PropertyType.tableProperties);

                TableState tableState = new TableState();
                // The cell, row and table ends are absolute paragraph indexes, found by adding the
                // extent to start. writeRange compares them directly with start.
                tableState.cellEnd = start
                        + document.lengthRange(start, rowDepth,
                                PropertyType.cellProperties);
                tableState.rowEnd = start
                        + document.lengthRange(start, rowDepth,
                                PropertyType.tableRowProperties);
                tableState.tableEnd = start
                        + document.lengthRange(start, rowDepth,
                                PropertyType.tableProperties);

                // Compute table boundaries
                tableState.computeBoundaries(start, rowDepth, this.document);

                // This writes the table start element, so it must come before the row and cell
                // starts. Boundaries are computed first because the grid needs them.
                writeGridColumns(xmlOutput, elementProperties,
                        tableState.boundaries);
                writeRowStart(
                        xmlOutput,
                        document.getRunRange(start, rowDepth,
                                PropertyType.tableRowProperties), tableState);
                writeCellStart(
                        xmlOutput,
                        document.getRunRange(start, rowDepth,
                                PropertyType.cellProperties), tableState);

                tableStack.push(tableState);
            }

            // Write paragraphs.
            start = bodyWriter.writeParagraphRange(start, xmlOutput);

            // Report progress
            provider.setStreamRange(start - base, total);
            provider.validate();

            // Only the innermost open table is checked. The table end is tested before the row
            // end, and the row end before the cell end, because one paragraph can end all three.
            // Each branch then closes the elements innermost first.
            if (!tableStack.isEmpty()) {

                TableState tableState = tableStack.peek();

                if (start == tableState.tableEnd) {

                    writeCellEnd(xmlOutput);
                    writeRowEnd(xmlOutput);
                    writeTableEnd(xmlOutput);
                    rowDepth--;
                    tableStack.pop();

                } else if (start == tableState.rowEnd) {

                    writeCellEnd(xmlOutput);
                    writeRowEnd(xmlOutput);
                    // The ends are recomputed from the new row's first paragraph. writeRowStart
                    // then resets the boundary iterator for the new row.
                    tableState.cellEnd = start
                            + document.lengthRange(start, rowDepth,
                                    PropertyType.cellProperties);
                    tableState.rowEnd = start
                            + document.lengthRange(start, rowDepth,
                                    PropertyType.tableRowProperties);
                    writeRowStart(
                            xmlOutput,
                            document.getRunRange(start, rowDepth,
                                    PropertyType.tableRowProperties), tableState);
                    writeCellStart(
                            xmlOutput,
                            document.getRunRange(start, rowDepth,
                                    PropertyType.cellProperties), tableState);

                } else if (start == tableState.cellEnd) {

                    writeCellEnd(xmlOutput);
                    tableState.cellEnd = start
                            + document.lengthRange(start, rowDepth,
                                    PropertyType.cellProperties);

                    writeCellStart(
                            xmlOutput,
                            document.getRunRange(start, rowDepth,
                                    PropertyType.cellProperties), tableState);

                }
            }
        }

    }

    private void writeCellEnd(XmlStreamWriter xmlOut) throws IOException {
        xmlOut.writeEndTag(ElementNames.TC_BYTES);
    }

    private void writeRowEnd(XmlStreamWriter xmlOut) throws IOException {
        xmlOut.writeEndTag(ElementNames.TR_BYTES);
    }

    private void writeTableEnd(XmlStreamWriter xmlOut) throws IOException {
        xmlOut.writeEndTag(ElementNames.TBL_BYTES);
    }

    private void writeCellStart(XmlStreamWriter xmlOut,
            ElementProperties cellProperties, TableState tableState)
            throws IOException, OOXMLException {
        xmlOut.writeOpenElement(ElementNames.TC_BYTES);

        // Without boundaries or properties the cell gets no span. Otherwise the span comes from
        // matching the cell width against the table's boundaries.
        if (tableState.boundaries == null || cellProperties == null) {
            ((PropertyWriter) xmlOut).writeTableCellProperties(cellProperties);
        } else {
            PreferredWidth width = (PreferredWidth) cellProperties
                    .getProperty(503);

            if (width != null) {
                int column = tableState.findColumn(width.getValue());

                // Write cell span
                if (column >= 1) {
                    ((PropertyWriter) xmlOut).writeIndexedTableCellProperties(
                            cellProperties, column);
                }

            }
        }
    }

    private void writeRowStart(XmlStreamWriter xmlOut,
            ElementProperties rowProperties, TableState tableState)
            throws IOException, OOXMLException {

        xmlOut.writeOpenElement(ElementNames.TR_BYTES);
        ((PropertyWriter) xmlOut).writeTableRowProperties(rowProperties);
        // Resets the boundary iterator at every row so the first cell's span is measured from the
        // table's left edge.
        tableState.resetBoundaries();

    }

    /**
     * Writes the table start element, the table properties and the column
     * grid.
     * 
     * @param xmlOut
     *            the writer to write to
     * @param tableProperties
     *            properties of the table
     * @param boundaries
     *            column boundaries, or null if they are unknown
     */
    private void writeGridColumns(XmlStreamWriter xmlOut,
            ElementProperties tableProperties, TreeSet<Integer> boundaries)
            throws IOException, OOXMLException {
        xmlOut.writeOpenElement(ElementNames.TBL_BYTES);
        ((PropertyWriter) xmlOut).writeTableProperties(tableProperties);

        // The table element and its properties are written even without boundaries. Only the grid
        // is left out, and the table element stays open until writeTableEnd.
        if (boundaries == null || boundaries.size() < 1) {
            return;
        }

        xmlOut.writeOpenElement(ElementNames.TBL_GRID_BYTES);

        Iterator<Integer> boundaryIterator = boundaries.iterator();

        // The first boundary is always 0. Column widths are the gaps between consecutive
        // boundaries, so {0,100,300} gives grid columns of 100 and 200.
        int col1 = boundaryIterator.next();

        while (boundaryIterator.hasNext()) {
            int col2 = boundaryIterator.next();

            int width = col2 - col1;

            xmlOut.writeStartTag(ElementNames.GRID_COL_BYTES);
            xmlOut.writeIntAttribute(ElementNames.W_BYTES, width);
            xmlOut.writeSelfClose();

            col1 = col2;
        }

        xmlOut.writeEndTag(ElementNames.TBL_GRID_BYTES);
    }
}
