/*
 * Paragraph, run and section properties arrive first through onRunC, onRunE and onRunD and are
 * held as pending values. onStartA, onFinish and onStartB then store them in a PropsHolder keyed
 * at the last character appended, and clear the pending value. Fields, bookmarks and comments open
 * and close ranges at charPos; fields are kept on a stack and comments in a map by id. Tables are
 * tracked by a stack of TableLoader objects that write cell, row and table properties into the
 * document's table tree at charPos. While a table is open, layout notifications are held back
 * until its outermost level closes.
 */
package com.lanrobex.office.word.textnode;

import android.util.SparseArray;

import com.lanrobex.office.word.model.ViewCallbacks;
import com.lanrobex.office.word.formatting.CommentMarkProperties;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FieldConstants;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.EmptyProperties;
import com.lanrobex.office.word.formatting.SingleElementProps;
import com.lanrobex.office.word.pieces.PositionStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receives parse callbacks in document order and builds the text and the property trees of a
 * TextDocument, tracking the current character position in charPos. Each callback that changes
 * the document runs between onShow and onHide, so the layout's update thread is parked meanwhile.
 */
public class TextDocumentLoader implements ViewCallbacks {
    public TextDocument document;
    /**
     * Always equals the text store length after onText, so every range start, range end and
     * property key below uses the position just after the text read so far.
     */
    private int charPos;

    /**
     * Set by onRunE, onRunC and onRunD, then consumed and reset to null by onFinish, onStartA and
     * onStartB respectively.
     */
    private ElementProperties pendingCharProps;
    private ElementProperties pendingParaProps;
    private ElementProperties pendingSectionProps;

    /**
     * Start offsets of the current section and paragraph; each notification covers from here up to
     * charPos.
     */
    private int sectionStart;
    private int paraStart;

    TextDocumentLoader(TextDocument doc) {
        document = doc;
    }

    @Override
    public void setView(FieldConstants fieldProps) {
        document.onShow();
        // The props are pushed so that onLayoutB can close the same range; nested fields therefore
        // close in reverse order.
        document.spanRanges.startElement(charPos, fieldProps);
        fieldStack.add(fieldProps);
        document.onHide();
    }

    @Override
    public void onText(CharSequence text) {
        document.onShow();
        document.textStore.append(text);
        charPos = document.textStore.textLength();
        // Inside a table, notification waits for onLayoutA or flushTableProps at the outermost
        // level.
        if (!isInTable()) {
            document.notifyLayoutChanged();
        }
        document.onHide();
    }

    @Override
    public void onFinish() {
        document.onShow();
        if (pendingCharProps == null) {
            pendingCharProps = EmptyProperties.EMPTY;
        }
        PropsHolder ph = new PropsHolder(pendingCharProps, 0);
        // Keyed at the last character of the run: after appending "abc" to an empty store, charPos
        // is 3 and the holder goes at 2.
        document.charSpanTree.put(ph, charPos - 1);
        // Pending props are consumed once; a run with no onRunE call before it gets
        // EmptyProperties.EMPTY.
        pendingCharProps = null;
        document.onHide();
    }

    @Override
    public void onLayoutB() {
        // Requires an earlier setView; the most recently opened field is the one closed.
        int last = fieldStack.size() - 1;
        ElementProperties props = fieldStack.get(last);
        fieldStack.remove(last);
        document.onShow();
        document.spanRanges.endElement(charPos, props);
        document.onHide();
    }

    @Override
    public void onPageA(int commentId) {
        document.onShow();
        // Only a comment range opened by onPageB with the same id is closed; an unmatched id is
        // ignored.
        ElementProperties pagN = singleElements.get(commentId);
        if (pagN != null) {
            singleElements.remove(commentId);
            document.paragraphRanges.endElement(charPos, pagN);
        }
        document.onHide();
    }

    @Override
    public void onPageB(int commentId) {
        document.onShow();
        SingleElementProps props = new SingleElementProps(CommentMarkProperties.COMMENT_ID, IntProperty.fromValue(commentId));
        // append assumes keys arrive in increasing order; a repeated comment id replaces the
        // earlier entry.
        singleElements.append(commentId, props);
        document.paragraphRanges.startElement(charPos, props);
        document.onHide();
    }

    @Override
    public void onLayoutA() {
        document.onShow();
        TableLoader t = currentTable();
        if (t != null) {
            t.flushRowProps();
            // Only rows of the outermost table notify; a nested table's rows are covered when the
            // outer row ends.
            if (tableStack.size() <= 1) {
                document.notifyLayoutChanged();
            }
        }
        document.onHide();
    }

    public void applyPendingRange() {
        // Notifies the span from the current section start to charPos; with sectionStart 10 and
        // charPos 25 the length is 15.
        document.notifyParagraphsChanged(sectionStart, charPos - sectionStart);
    }

    @Override
    public void onStartA() {
        document.onShow();
        if (pendingParaProps == null) {
            pendingParaProps = EmptyProperties.EMPTY;
        }
        PropsHolder par = new PropsHolder(pendingParaProps, 0);
        // The paragraph's properties are keyed at its last character, the paragraph mark just
        // appended.
        document.paragraphTree.put(par, charPos - 1);
        if (!isInTable()) {
            document.notifyParagraphsChanged(paraStart, charPos - paraStart);
        }
        // The next paragraph begins right after this one; it is updated even inside a table, so
        // the next notification starts from here.
        paraStart = charPos;
        pendingParaProps = null;
        document.onHide();
    }

    @Override
    public void onRunA(ElementProperties props) {
        document.onShow();
        document.bookmarkRanges.endElement(charPos, props);
        document.onHide();
    }

    @Override
    public void onRunH(ElementProperties props) {
        document.onShow();
        document.bookmarkRanges.startElement(charPos, props);
        document.onHide();
    }

    @Override
    public void onRunC(ElementProperties props) {
        // Held until the next onStartA; a later call before then replaces it.
        pendingParaProps = props;
    }

    @Override
    public void onRunE(ElementProperties props) {
        pendingCharProps = props;
    }

    @Override
    public void onRunD(ElementProperties props) {
        pendingSectionProps = props;
    }

    @Override
    public void onFlushA() {
        document.onShow();
        // tableStartPos starts at 0, so a table at the very start of the document also gets an
        // empty paragraph before it, as does a table directly after another.
        if (tableStartPos == charPos) {
            // No text since the last table ended: insert an empty paragraph first
            onText("\n");
            // And add the paragraph properties to it
            onStartA();
        }
        // start records charPos as the table's start position and computes its nesting level
        // before the loader is pushed.
        TableLoader t = new TableLoader(this);
        t.start();
        tableStack.add(t);
        document.onHide();
    }

    @Override
    public void onFlushB() {
        document.onShow();
        TableLoader t = currentTable();
        if (t != null) {
            t.flushCellProps();
        }
        document.onHide();
    }

    @Override
    public void onFlushC() {
        document.onShow();
        TableLoader t = currentTable();
        if (t != null) {
            t.flushTableProps();
        }
        // The table is popped only after flushTableProps, so that during the flush tableDepth
        // still counts it.
        int i = tableStack.size() - 1;
        if (i >= 0) {
            tableStack.remove(i);
            // Lets onFlushA detect a table that follows this one with no text in between.
            tableStartPos = charPos;
        }
        document.onHide();
    }

    @Override
    public void onRunB(ElementProperties props) {
        // Table property callbacks with no open table are dropped.
        TableLoader t = currentTable();
        if (t != null) {
            t.setCellProps(props);
        }
    }

    @Override
    public void onRunG(ElementProperties props) {
        TableLoader t = currentTable();
        if (t != null) {
            t.setRowProps(props);
        }
    }

    @Override
    public void onRunF(ElementProperties props) {
        TableLoader t = currentTable();
        if (t != null) {
            t.setTableProps(props);
        }
    }

    @Override
    public void onStartB() {
        document.onShow();
        if (pendingSectionProps == null) {
            pendingSectionProps = EmptyProperties.EMPTY;
        }
        PropsHolder sectionHolder = new PropsHolder(pendingSectionProps, 0);
        // Section properties are keyed at the section's last character, like paragraphs and runs.
        document.sectionTree.put(sectionHolder, charPos - 1);
        if (!isInTable()) {
            document.notifyParagraphsChanged(sectionStart, charPos - sectionStart);
        }
        sectionStart = charPos;
        pendingSectionProps = null;
        document.onHide();
    }

    @Override
    public void onRefresh() {
        document.elementsInspector = null;
    }

    /*
     * Private fields for handling tables, fields and single elements
     */
    private ArrayList<TableLoader> tableStack = new ArrayList<TableLoader>();
    /**
     * Open fields, innermost last, pushed by setView and popped by onLayoutB.
     */
    private ArrayList<FieldConstants> fieldStack = new ArrayList<FieldConstants>();
    /**
     * Text position where the last table closed, compared with charPos in onFlushA.
     */
    private int tableStartPos = 0;
    /**
     * Open comment ranges keyed by comment id, until the matching onPageA closes them.
     */
    private SparseArray<SingleElementProps> singleElements = new SparseArray<SingleElementProps>();

    private int tableDepth() {
        return tableStack.size();
    }

    /**
     * 
     * Table Loader
     *
     */
    static class TableLoader {

        private static String TAG = "tableLoader";

        /**
         * Each write reaches the loader through get() to read charPos, the document and the table
         * depth.
         */
        private WeakReference<TextDocumentLoader> owner;
        private ElementProperties cellProps;
        private ElementProperties rowProps;
        /**
         * Holds table-level props from setTableProps, written by writeTableProps.
         */
        private ElementProperties cellRowProps;
        /**
         * Nesting level from enterLevel, stored as baseCount in each new TableProps this loader
         * creates.
         */
        private int level = 0;
        /**
         * Stays -1 until start copies charPos into it.
         */
        private int startPos = -1;

        public TableLoader(TextDocumentLoader loader) {
            owner = new WeakReference<TextDocumentLoader>(loader);
            cellRowProps = null;
            rowProps = null;
            cellProps = null;
        }

        public void setCellProps(ElementProperties props) {
            cellProps = props;
        }

        public void flushCellProps() {
            writeCellProps();
            cellProps = null;
        }

        public void setTableProps(ElementProperties props) {
            cellRowProps = props;
        }

        public void flushRowProps() {
            writeRowProps();
            rowProps = null;
        }

        public void setRowProps(ElementProperties props) {
            rowProps = props;
        }

        public void flushTableProps() {
            writeTableProps();
            // Only the outermost table notifies, covering the text from its start position to
            // charPos.
            if (owner.get().tableDepth() == 1) {
                owner.get().document.notifyParagraphsChanged(startPos, owner.get().charPos - startPos);
            }
        }

        private void writeCellProps() {
            PositionStore positions = owner.get().document.getTableTree();
            int pos = owner.get().charPos;
            int lev = level;
            TableProps curr = null;
            // If an entry already starts exactly at pos, it is reused so that cell, row and table
            // props at one position share a single TableProps; otherwise a new one is made at this
            // loader's level.
            if (pos == positions.getStart(pos)) {
                curr = (TableProps) positions.get(pos);
            } else {
                curr = new TableProps();
                curr.baseCount = lev;
            }
            if (cellProps == null) {
                cellProps = EmptyProperties.EMPTY;
            }
            curr.cellProperties = cellProps;
            positions.put(curr, pos);
        }

        private void writeRowProps() {
            PositionStore positions = owner.get().document.getTableTree();
            int pos = owner.get().charPos;
            TableProps curr = null;
            boolean fresh = false;
            int lev = level;
            if (pos == positions.getStart(pos)) {
                curr = (TableProps) positions.get(pos);
            } else {
                fresh = true;
                curr = new TableProps();
                curr.baseCount = lev;
            }
            // A newly made entry also gets the cell props; a reused one keeps the cell props it
            // already has.
            if (fresh) {
                if (cellProps == null) {
                    cellProps = EmptyProperties.EMPTY;
                }
                curr.cellProperties = cellProps;
            }
            if (rowProps == null) {
                rowProps = EmptyProperties.EMPTY;
            }
            curr.rowProperties = rowProps;
            positions.put(curr, pos);
        }

        private void writeTableProps() {
            PositionStore positions = owner.get().document.getTableTree();
            int pos = owner.get().charPos;
            TableProps curr = null;
            boolean fresh = false;
            int lev = level;
            if (pos == positions.getStart(pos)) {
                curr = (TableProps) positions.get(pos);
            } else {
                fresh = true;
                curr = new TableProps();
                curr.baseCount = lev;
            }
            if (fresh) {
                if (cellProps == null) {
                    cellProps = EmptyProperties.EMPTY;
                }
                curr.cellProperties = cellProps;
            }
            // Row props written earlier by writeRowProps at this position are kept.
            if (curr.rowProperties == null) {
                if (rowProps == null) {
                    rowProps = EmptyProperties.EMPTY;
                }
                curr.rowProperties = rowProps;
            }
            if (cellRowProps == null) {
                cellRowProps = EmptyProperties.EMPTY;
            }
            curr.tableProperties = cellRowProps;
            positions.put(curr, pos);
        }

        private void enterLevel() {
            PositionStore positions = owner.get().document.getTableTree();
            TableProps curr = null;
            // If an entry already starts at the table's start, as when tables begin at the same
            // position, its level is raised by one. Otherwise the level is
            // document.getLineStart(startPos) + 1. Either way, level is read back from refCount.
            if (startPos == positions.getStart(startPos)) {
                curr = (TableProps) positions.get(startPos);
                int newLevel = curr.getLevel() + 1;
                curr.setRefCount(newLevel);
            } else {
                curr = new TableProps();
                int newLevel = owner.get().document.getLineStart(startPos) + 1;
                curr.setRefCount(newLevel);
                positions.put(curr, startPos);
            }
            level = curr.refCount;
        }

        public void start() {
            startPos = owner.get().charPos;
            enterLevel();
        }
    }

    /**
     * Returns the innermost open table, or null when none is open.
     */
    private TableLoader currentTable() {
        TableLoader t = null;
        int i = tableStack.size() - 1;
        if (i >= 0) {
            t = tableStack.get(i);
        }
        return t;
    }

    private boolean isInTable() {
        return (tableStack.size() > 0);
    }

}
