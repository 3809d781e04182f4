/*
 * Holds a text selection between a start cursor and an end cursor, along with ordered text offsets
 * and visual cursors used for drawing. A caller sets the start with initStartCursor or
 * setStartCursor, then calls setEndCursor. setEndCursor classifies the selection in
 * updateLevelAndType, snaps the visual cursors to whole table rows in updateStartVisual and
 * updateEndVisual, and widens the offsets in updateRange so span ranges open at only one end are
 * wholly included. The started, ended and saved flags decide what the getters report. changed is
 * raised on type or visual changes and lowered only through its setters.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.TableBox;
import com.lanrobex.office.word.table.TableCellBox;
import com.lanrobex.office.word.layout.geometry.TextRange;

import java.util.List;
import java.util.ListIterator;

public class Selection {
    /**
     * Kinds set by updateLevelAndType: TYPE_NONE when neither end is in a cell or both share one
     * cell, TYPE_ROW when the ends lie in different cells of one table, and TYPE_CELL for the
     * other cell cases.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CELL = 1;
    public static final int TYPE_ROW = 2;
    
    /**
     * Returns end moved forward to the end of each span range found at end but not at start, with
     * the range filled in by applyFormat; with tend 50 and such a range from 55 to 70, tend
     * becomes 70. Ranges starting at or before tend leave it unchanged.
     */
    public static int expandEnd(int start, int end, BoxesModel model, TextDocument textDoc) {
        int tend = end;
    
        ListIterator<ElementProperties> rangeI1 = textDoc.getSpanRangesAt(start);
        ListIterator<ElementProperties> rangeI2 = textDoc.getSpanRangesAt(end);
        TextRange range = new TextRange();
        while (rangeI2.hasNext()) {
            ElementProperties field = rangeI2.next();
            if (!containsField(rangeI1, field)) {
                textDoc.applyFormat(field, end, range);
                if (range.getEnd() != tend && tend < range.getStartOffset()) {
                    tend = range.getEnd();
                }
            }
        }
        return tend;
    }

    /**
     * Returns start moved back to the beginning of each span range that is found at start but not
     * at end and that ends before tstart; tstart 30 and a range from 10 to 25 give 10.
     */
    public static int expandStart(int start, int end, BoxesModel model, TextDocument textDoc) {
        int tstart = start;
        ListIterator<ElementProperties> rangeI1 = textDoc.getSpanRangesAt(start);
        ListIterator<ElementProperties> rangeI2 = textDoc.getSpanRangesAt(end);
        TextRange range = new TextRange();
        while (rangeI1.hasNext()) {
            ElementProperties field = rangeI1.next();
            if (!containsField(rangeI2, field)) {
                textDoc.applyFormat(field, start, range);
                if (tstart > range.getEnd()) {
                    tstart = range.getStartOffset();
                }
            }
        }
        return tstart;
    }


    /**
     * Reports whether field, compared by identity, appears at or after the iterator's current
     * position; earlier elements are not checked. It then steps back the same number of elements,
     * so callers can scan one iterator repeatedly while looping over another.
     */
    private static boolean containsField(ListIterator<ElementProperties> rangeI, ElementProperties field) {
        int counter = 0;
        boolean result = false;
        while (rangeI.hasNext()) {
            ElementProperties element = rangeI.next();
            counter++;
            if (element == field) {
                result = true;
                break;
            }
        }
        // move the iterator back to where it was
        while (counter > 0 && rangeI.hasPrevious()) {
            rangeI.previous();
            counter--;
        }
        return result;
    }


    /**
     * Point filled by fillStartPoint or fillEndPoint, with x and y taken from the cursor and box
     * from its table.
     */
    public static class Point2 {
        public int x, y;
        
        public BaseBox box;
    }

    /**
     * Filled with copyFrom from the cursor given to initStartCursor.
     */
    protected Cursor startCursor = new Cursor();

    protected Cursor endCursor = new Cursor();

    /**
     * Snapshot of endCursor taken by saveEnd; it counts only while saved is true.
     */
    protected Cursor savedEndCursor = new Cursor();

    /**
     * started says startCursor holds a position, and ended says endCursor holds one that differs
     * from it; while either is false, the visual getters return null or -1.
     */
    private boolean started = false;

    private boolean ended = false;

    private boolean saved = false;

    /**
     * Selected text offsets; they are in order only once updateRange has widened them. -1 means
     * unset and makes isEmpty true.
     */
    protected int startOffset = -1;

    protected int endOffset = -1;
    
    /**
     * The visual cursors start as the ordered start and end cursors and are moved to row edges for
     * table selections.
     */
    protected Cursor startVisualCursor = new Cursor();
    
    protected Cursor endVisualCursor = new Cursor();
    
    private int type = TYPE_NONE;

    /**
     * Raised when the type changes or a visual cursor is moved; only setChanged and setChangedFlag
     * lower it.
     */
    boolean changed = false;

    /**
     * Nesting depth the selection works at, set by updateLevelAndType and reset to 0 by each
     * setEndCursor call.
     */
    private int level = 0;
    
    /**
     * Drops all three flags and the offsets but keeps the cursor contents, type and level.
     */
    public void resetSelection() {
        this.started = false;
        this.ended = false;
        this.saved = false;
        this.startOffset = -1;
        this.endOffset = -1;
    }
    
    public void clear() {
        resetSelection();
    }

    /**
     * Like resetSelection, but startOffset and endOffset stay in place.
     */
    public void resetFlags() {
        this.started = false;
        this.ended = false;
        this.saved = false;
    }
    
    public void clearFlags() {
        resetFlags();
    }

    /**
     * Raw end cursor offset, which may lie before the start; -1 when no end is set.
     */
    public int getEndCursorOffset() {
        return ended ? endCursor.offset : -1;
    }

    public int getEndOffset() {
        return getMaxOffset();
    }

    public int getEndCursorPos() {
        return getEndVisualOffset();
    }
    
    /**
     * Finds the deepest level two positions share. It starts from the smaller of the levels
     * getLineStart reports for each position and steps down until findRangeEnd gives the same end
     * for both. Levels 3 and 2 start at 2, and if the ends differ at 2 but agree at 1, the result
     * is 1. The result is 0 when either level is 0 or no level agrees.
     */
    private int findCommonLevel(TextDocument document, int pos1, int pos2, PropertyType elementType) {
        int level = 0;
        int level1 = document.getLineStart(pos1);
        int level2 = document.getLineStart(pos2);
        if (level1 != 0 && level2 != 0) {
            level = Math.min(level1, level2);
            while (level > 0 && document.findRangeEnd(pos1, level, elementType) != document.findRangeEnd(pos2, level, elementType)) {
                level--;
            }
        }
        return level;
    }

    public Cursor getEndCursor() {
        return endCursor;
    }

    /**
     * The cell and table accessors return null for TYPE_NONE, because setEndCursor updates the
     * visual cursors only for table types.
     */
    public TableCellBox getEndCell() {
        return type == TYPE_NONE ? null : endVisualCursor.cell;
    }

    /**
     * Null unless both cursors are set. For TYPE_NONE it is whichever raw cursor lies later, with
     * endCursor on a tie; otherwise it is the row-aligned endVisualCursor.
     */
    public Cursor getEndVisualCursor() {
        return ended && started ? (type != TYPE_NONE ? endVisualCursor : startCursor.offset <= endCursor.offset ? endCursor : startCursor) : null;
    }

    /**
     * Uses the bottom of the end box, y plus height, while fillStartPoint uses the top; pt is left
     * untouched when there is no end.
     */
    public void fillEndPoint(Point2 pt) {
        Cursor endCursor = getEndVisualCursor();
        if (endCursor != null) {
            pt.x = endCursor.x;
            pt.y = endCursor.box.getHeight() + endCursor.y;
            pt.box = endCursor.table;
        }
    }

    public int getMaxOffset() {
        return Math.max(startOffset, endOffset);
    }

    public TableBox getEndTable() {
        return type == TYPE_NONE ? null : (TableBox) endVisualCursor.table;
    }

    public int getEndVisualOffset() {
        Cursor endCursor = getEndVisualCursor();
        return endCursor == null ? -1 : endCursor.offset;
    }

    /**
     * Returns the offsets in ascending order, so start 20 and end 12 give offset 12 with length 8;
     * null when the selection is empty.
     */
    public TextRange getRange() {
        TextRange textRange;
        if (isEmpty()) {
            textRange = null;
        } else {
            int start = startOffset;
            int end = endOffset;
            if (startOffset > endOffset) {
                start = endOffset;
                end = startOffset;
            }
            textRange = new TextRange(start, end - start);
        }
        return textRange;
    }

    public Cursor getStartCursor() {
        return startCursor;
    }

    public TableCellBox getStartCell() {
        return type == TYPE_NONE ? null : startVisualCursor.cell;
    }

    /**
     * Null before a start is set, and the start cursor alone while no end is set. After that it is
     * the row-aligned visual cursor for table types, or the earlier raw cursor otherwise.
     */
    public Cursor getStartVisualCursor() {
        return !started ? null : !ended ? startCursor : type != TYPE_NONE ? startVisualCursor : startCursor.offset <= endCursor.offset ? startCursor : endCursor;
    }

    public void fillStartPoint(Point2 pt) {
        Cursor startCursor = getStartVisualCursor();
        if (startCursor != null) {
            pt.x = startCursor.x;
            pt.y = startCursor.y;
            pt.box = startCursor.table;
        }
    }

    public int getMinOffset() {
        return Math.min(startOffset, endOffset);
    }

    public TableBox getStartTable() {
        return type == TYPE_NONE ? null : (TableBox) startVisualCursor.table;
    }

    public int getStartVisualOffset() {
        Cursor startCursor = getStartVisualCursor();
        return startCursor == null ? -1 : startCursor.offset;
    }

    public int getNestingLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    /**
     * Tells whether the selection is an empty range.
     * 
     * @return true if the selection is empty or false otherwise.
     */
    public boolean isEmpty() {
        return (startOffset == endOffset) || (startOffset < 0) || (endOffset < 0);
    }

    public boolean isEndAligned() {
        return !isEmpty() && getEndVisualOffset() == getMaxOffset();
    }

    public boolean checkEndAligned() {
        return isEndAligned();
    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * True when the end was placed before the start.
     */
    public boolean isReversed() {
        return ended && started && startCursor.offset > endCursor.offset;
    }

    public boolean isStartAligned() {
        return !isEmpty() && getStartVisualOffset() == getMinOffset();
    }

    public boolean checkStartAligned() {
        return isStartAligned();
    }

    public boolean isValid() {
        return !isEmpty() && getStartVisualOffset() == getMinOffset() && getEndVisualOffset() == getMaxOffset();
    }

    public boolean isValidSelection() {
        return isValid();
    }

    public boolean isNotBothSet() {
        return !started || !ended;
    }

    public boolean isChanged() {
        return this.changed;
    }

    /**
     * Returns -1 unless saveEnd captured an end.
     */
    public int getSavedOffset() {
        return saved ? savedEndCursor.offset : -1;
    }

    /**
     * Only a set end can be saved; otherwise any earlier snapshot is dropped.
     */
    public void saveEnd() {
        if (ended) {
            this.savedEndCursor.copyFrom(this.endCursor);
            this.saved = true;
        } else {
            this.saved = false;
        }
    }

    /**
     * Sets the offsets directly and unordered, and marks the end and snapshot unset while keeping
     * the start; the visual cursors are not touched.
     */
    public void setRange(int start, int end) {
        ended = false;
        saved = false;
        this.startOffset = start;
        this.endOffset = end;
    }
    
    /**
     * Completes the selection at cursor and does nothing until a start is set. When
     * setVisualPartOnly is true, only the cursors, type and level change, and the offsets stay as
     * they were.
     */
    public void setEndCursor(Cursor cursor, BoxesModel model, TextDocument document, boolean setVisualPartOnly) {
        if (started) {
            Cursor start;
            Cursor end;
            level = 0;
            int oldType = type;
            // An end placed on the start collapses the selection: with ended false, the visual end
            // offset is -1, so endOffset becomes -1 and isEmpty reports true.
            if (startCursor.offset == cursor.offset) {
                ended = false;
                type = TYPE_NONE;
                
                if (type != oldType)
                    this.changed = true;
                
                if (!setVisualPartOnly) {
                    startOffset = getStartVisualOffset();
                    endOffset = getEndVisualOffset();
                }
            } else {
                ended = true;
                this.endCursor.copyFrom(cursor);
                
                updateLevelAndType(document);
                if (type != oldType)
                    changed = true;
                // Table selections order the cursors by offset first. updateStartVisual runs first
                // because its result tells updateEndVisual whether to skip its own walk and leave
                // the end as is.
                if (type != TYPE_NONE) {
                    start = startCursor;
                    end = endCursor;
                    if (end.offset < start.offset) {
                        start = endCursor;
                        end = startCursor;
                    }
                    boolean bEndCellFound = updateStartVisual(model, start, end);
                    updateEndVisual(model, bEndCellFound, start, end);
                }
                
                if (!setVisualPartOnly) {
                  startOffset = getStartVisualOffset();
                  endOffset = getEndVisualOffset();
                  // The offsets come from the visual cursors, so row selections cover whole rows
                  // before span widening.
                  updateRange(model, document);
                }
            }
        }
    }

    /**
     * Moves endVisualCursor past the last cell in the end cell's row at the selection's level. It
     * walks the box path for end.offset from the innermost box outward. curLevel starts at
     * end.tableLevel and drops at each cell box, so the cell met where curLevel equals level sits
     * at the selection's depth. offsetUp adds up each iterator's text offset, and resultOffset -
     * offsetUp is used as that cell's offset.
     */
    private void updateEndVisual(BoxesModel model, boolean startCellInsideEnd, Cursor start, Cursor end) {
        endVisualCursor.copyFrom(end);
        if (end.cell != null && !startCellInsideEnd) {
            BoxIterator cellI = null;
            BoxIterator boxI;
            int i;
            int curLevel = end.tableLevel;

            // find path to current offset
            IntHolder ref = new IntHolder();
            List<BoxIterator> path = model.getBoxPath(end.offset, ref);
            // Offset of the innermost box on the path.
            int resultOffset = end.offset - ref.value;

            BaseBox currentCell = null;

            BoxIterator startcellI = null;
            BoxIterator lastcellI = null;
            int OffsetToCell = 0;
            int OffsetToLastCell = 0;
            int offsetUp = 0;
            TableBox table = null;
            TableBox lastTable = null;
            boolean bSetTable = false;
            boolean bSetLastTable = false;
            for (i = path.size() - 1; i >= 0; i--) {
                boxI = path.get(i);
                if (boxI.hasNext()) {
                    currentCell =  boxI.current();
                    if (currentCell.getType() == 3) { // cell box
                        if (curLevel == level) {	// If Table level = Selection Cursor level
                            if (type == TYPE_ROW) {	// but selection is whole row
                                endVisualCursor.box = currentCell;
                                endVisualCursor.cell = (TableCellBox) currentCell;
                                // End of this cell, found as its offset plus its length: a cell at
                                // 40 with length 12 gives 52.
                                endVisualCursor.offset = resultOffset - offsetUp + currentCell.getLength();
                                if (i > 0) {
                                    boxI = path.get(i - 1);
                                    if (boxI.hasNext()) {
                                        endVisualCursor.table = boxI.next();
                                    }
                                }
                                changed = true;
                                return;
                            }
                            // End Cell
                            cellI = boxI;
                            OffsetToCell = offsetUp;
                            bSetTable = true;
                        } else {
                            if (currentCell == start.cell) {
                                // Cell where selection starts
                                startcellI = boxI;
                            }
                        }
                        // last Cell
                        if (startcellI == null) {
                            // Tracks the outermost cell reached before start.cell turns up on the
                            // path; the matching cell itself is not recorded, and lastTable
                            // becomes the next table box outward.
                            lastcellI = boxI;
                            OffsetToLastCell = offsetUp;
                            bSetLastTable = true;
                        }
                        curLevel--;
                    } else if (currentCell.getType() == 2) { // table box
                        // The first table box met outward after a remembered cell is taken as that
                        // cell's table.
                        if (bSetTable) {
                            bSetTable = false;
                            table = (TableBox) currentCell;
                        }
                        if (bSetLastTable) {
                            bSetLastTable = false;
                            lastTable = (TableBox) currentCell;
                        }
                    }
                    offsetUp += boxI.getTextOffset();
                }
            }
            if (cellI != null) {
                // When start.cell lies on this path, it encloses the end, and the walk uses the
                // outermost cell reached before it.
                if (startcellI != null || end.cell == null) {
                    // fall back to the last cell seen up to the start cell
                    cellI = lastcellI;
                    table = lastTable;
                    OffsetToCell = OffsetToLastCell;
                }
                endVisualCursor.offset = resultOffset - OffsetToCell;
                OffsetToCell = 0;
                // Steps forward with next(), summing the lengths of the returned cells, and stops
                // once rowOf reports a row other than the starting one. The last cell returned
                // becomes the visual end cell, and its offset is the starting cell's offset plus
                // that sum.
                int row = table.rowOf((TableBox.TableBoxIterator) cellI);
                while (cellI.hasNext()) {
                    currentCell =  cellI.next();
                    OffsetToCell += currentCell.getLength();
                    if (row != table.rowOf((TableBox.TableBoxIterator) cellI)) {
                        break;
                    }
                }
                endVisualCursor.box = currentCell;
                endVisualCursor.table = table;
                endVisualCursor.cell = (TableCellBox) currentCell;
                endVisualCursor.offset += OffsetToCell;
                changed = true;
            }
        }
    }

    /**
     * Widens the ordered offsets so span ranges open at only one end are fully selected. Ranges at
     * the start but not the end pull the start back, and ranges at the end but not the start push
     * the end forward, using the same tests as expandStart and expandEnd.
     */
    private void updateRange(BoxesModel model, TextDocument textDoc) {
        int start = getStartOffset();
        int end = getEndOffset();
        int tstart = start;
        int tend = end;
    
        ListIterator<ElementProperties> rangeI1 = textDoc.getSpanRangesAt(start);
        ListIterator<ElementProperties> rangeI2 = textDoc.getSpanRangesAt(end);
        TextRange range = new TextRange();
        while (rangeI1.hasNext()) {
            ElementProperties field = rangeI1.next();
            if (!containsField(rangeI2, field)) {
                textDoc.applyFormat(field, start, range);
                if (tstart > range.getEnd()) {
                    tstart = range.getStartOffset();
                }
            }
        }
    
        // The first loop used up rangeI1, and containsField scans only forward, so the iterator is
        // rewound before it serves as the lookup list.
        while (rangeI1.hasPrevious()) {
            rangeI1.previous();
        }
        while (rangeI2.hasNext()) {
            ElementProperties field = rangeI2.next();
            if (!containsField(rangeI1, field)) {
                textDoc.applyFormat(field, end, range);
                if (tend != range.getEnd() && tend < range.getStartOffset()) {
                    tend = range.getEnd();
                }
            }
        }
    
        // The fields are rewritten only when an end moved, and they then hold ascending values.
        if (tstart != start || tend != end) {
            // selection range arises from fields
            startOffset = tstart;
            endOffset = tend;
        }
    }

    public void setChanged(boolean value) {
        this.changed = value;
    }

    public void setChangedFlag(boolean value) {
        this.changed = value;
    }

    /**
     * Starts a new selection at cursor, or leaves none started when cursor is null. The type goes
     * back to TYPE_NONE while level and changed are kept, and unless setVisualPartOnly is true the
     * offsets become -1.
     */
    public void initStartCursor(Cursor cursor, boolean setVisualPartOnly) {
        ended = false;
        saved = false;
        type = TYPE_NONE;
        if (!setVisualPartOnly) {
            startOffset = -1;
            endOffset = -1;
        }
        if (cursor == null) {
            started = false;
        } else {
            started = true;
            startCursor.copyFrom(cursor);
        }
    }
    
    public void setStartCursor(Cursor cursor, boolean bSetVisualPartOnly) {
        initStartCursor(cursor, bSetVisualPartOnly);
    }

    /**
     * Moves startVisualCursor to the first cell of the start cell's row at the selection's level,
     * walking start's box path outward the same way updateEndVisual does. It returns whether
     * updateEndVisual may skip its walk: true when end.cell was met on the start's path or,
     * outside the row case, when end is not in a cell.
     */
    private boolean updateStartVisual(BoxesModel model, Cursor start, Cursor end) {
        boolean result;
        startVisualCursor.copyFrom(start);
        if (start.cell == null) {
            result = false;
        } else {
            List<BoxIterator> path;
            BaseBox currentCell;
            BoxIterator cellI = null;
            int i;
            BoxIterator boxI;
            TableBox table = null;
            int curLevel = start.tableLevel;

            // find path to current offset
            IntHolder ref = new IntHolder();
            path = model.getBoxPath(start.offset, ref);
            int resultOffset = start.offset - ref.value;
            BoxIterator endcellI = null;
            BoxIterator lastcellI = null;
            int OffsetToCell = 0;
            int OffsetToLastCell = 0;
            int offsetUp = 0;
            TableBox lastTable = null;
            boolean bSetTable = false;
            boolean bSetLastTable = false;
            currentCell = null;
            for (i = path.size() - 1; i >= 0; i--) {
                boxI = path.get(i);
                if (boxI.hasNext()) {
                	currentCell = boxI.current();
                    if (currentCell.getType() == 3) { // cell box
                        if (curLevel != level) {
                            if (currentCell == end.cell) {
                                // Cell where selection ends
                                endcellI = boxI;
                            }
                        }  else {
                            // same level as selection start cell's level
                            if (type == TYPE_ROW) {
                                // Row selection
                                startVisualCursor.box = currentCell;
                                startVisualCursor.cell = (TableCellBox) currentCell;
                                startVisualCursor.offset = resultOffset - offsetUp;
                                if (i > 0) {
                                    boxI = path.get(i - 1);
                                    if (boxI.hasNext()) {
                                        startVisualCursor.table = boxI.current();
                                    }
                                }
                                changed = true;
                                // True only if end.cell was met deeper on the path than this cell.
                                result = endcellI != null;
                                return result;
                            }
                            // Start Cell value
                            cellI = boxI;
                            OffsetToCell = offsetUp;
                            bSetTable = true;
                        } 
                        if (endcellI == null) {
                            // last cell value
                            lastcellI = boxI;
                            OffsetToLastCell = offsetUp;
                            bSetLastTable = true;
                        }
                        curLevel--;
                    } else  if (currentCell.getType() == 2) { // table box
                        if (bSetTable) {
                            bSetTable = false;
                            table = (TableBox) currentCell;
                        }
                        if (bSetLastTable) {
                            bSetLastTable = false;
                            lastTable = (TableBox) currentCell;
                        }
                    }
                    offsetUp += boxI.getTextOffset();
                }
            }

            if (cellI == null) {
                result = false;
            } else {
                boolean bInsideCell = true;
                if (endcellI == null && end.cell != null) {
                    // check if selection in same cell
                    int endOfCell = resultOffset - OffsetToCell + start.cell.getLength();
                    // When the end lies outside the start's path, the start cell's end is compared
                    // with end.offset. A cell at 100 with length 30 and an end at 120 count as one
                    // cell, so the visual start stays at start.
                    if (end.cell != null && endOfCell > end.offset) {
                        bInsideCell = false;
                    }
                    result = false;
                } else {
                    // Otherwise the walk uses the outermost cell reached before end.cell, together
                    // with its table.
                    cellI = lastcellI;
                    table = lastTable;
                    OffsetToCell = OffsetToLastCell;
                    result = true;
                }
                if (bInsideCell) {
                    // Walks back with previous() while rowOf stays on the same row, adding each
                    // cell's length: a cell at 100 with two earlier cells of 15 and 10 in its row
                    // gives offset 75.
                    int row = table.rowOf((TableBox.TableBoxIterator) cellI);
                    if (cellI.hasNext()) {
                        currentCell = cellI.current();
                    }
                    BaseBox tmpBox;
                    // walk back to the first cell of the row
                    while (cellI.hasPrevious()) {
                    	tmpBox = cellI.previous();
                        if (row != table.rowOf((TableBox.TableBoxIterator) cellI)) {
                            break;
                        }
                        currentCell = tmpBox;
                        OffsetToCell += currentCell.getLength();
                    }

                    startVisualCursor.box = currentCell;
                    startVisualCursor.table = table;
                    startVisualCursor.cell = (TableCellBox) currentCell;
                    startVisualCursor.offset = resultOffset - OffsetToCell;
                    changed = true;
                }
            }
        }
        return result;
    }

    /**
     * Sets type and level from where the two raw cursors sit, and only once both are set. A start
     * outside tables with an end in a cell gives TYPE_CELL at level 1. One shared cell gives
     * TYPE_NONE at its table level plus 1. Two cells of the same table object give TYPE_ROW at the
     * start's table level.
     */
    private void updateLevelAndType(TextDocument document) {
        if (started && ended) {
            if (startCursor.cell == null) {
                level = 1;
                if (endCursor.cell == null) {
                    type = TYPE_NONE;
                } else {
                    type = TYPE_CELL;
                }
            } else if (startCursor.cell == endCursor.cell) {
                type = TYPE_NONE;
                level = startCursor.tableLevel + 1;
            } else if (startCursor.table == endCursor.table) {
                // row selection
                type = TYPE_ROW;
                level = startCursor.tableLevel;
            } else {
                // For different table objects, the shared table level is looked up from the
                // document; 0 means the ends share no table.
                int tableLevel = findCommonLevel(document, startCursor.offset, endCursor.offset, PropertyType.tableProperties);
                if (tableLevel == 0) {
                    // not the same table
                    level = 1;
                    type = TYPE_CELL;
                } else {
                    // same table
                    int cellLevel = findCommonLevel(document, startCursor.offset, endCursor.offset, PropertyType.cellProperties);
                    if (cellLevel < tableLevel) {
                        // selection end is in another cell -> only rows can
                        // be selected
                        type = TYPE_ROW;
                        level = tableLevel;
                    } else {
                        type = TYPE_CELL;
                        level = tableLevel + 1;
                    }
                }
            }
        }
    }

    public int getStartOffset() {
        return getMinOffset();
    }

    public int getStartVisualOffsetAlt() {
        return getStartVisualOffset();
    }

    public int getLevelValue() {
        return level;
    }

    public int getKind() {
        return type;
    }

}
