/*
 * Recomputes list numbering for the paragraphs a text range touches and stores it on each
 * paragraph's RowBox as a ListItemInfo. refreshList runs refreshRange, which walks the range
 * paragraph by paragraph and calls updateListItem for each. That method loads the paragraph into
 * the shared listTable resolver, whose list index, level and end position drive the rest.
 * resolveCounters derives a paragraph's counters from the previous item of the same list, taken
 * from a per-refresh cache or, on a miss, from the rows on the box path through the visitor.
 * Paragraphs whose numbering changed are invalidated in the model.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.ListItemInfo;
import com.lanrobex.office.word.table.RowBox;

import java.util.ArrayList;
import java.util.List;

public final class ListNumbering {
    /**
     * Shared visitor for calcListCounters; refreshRange gives it the story before any paragraph is
     * updated.
     */
    private final ListLevelFilter state = new ListLevelFilter();

    /**
     * Receives from getBoxPath the offset of the range start inside the innermost box.
     */
    private final IntHolder valueRef = new IntHolder();

    /**
     * Counters last handed out per list index, so later items of a list in the same refresh count
     * on from earlier ones; gaps hold null, and refreshRange empties the list at the end of each
     * pass.
     */
    private ArrayList cachedCounters = new ArrayList();
    
    /**
     * Shared paragraph resolver: loadParagraph must run before its list index, id, level, end
     * position or list properties are read, and refreshList clears it afterwards.
     */
    ParagraphPropertyResolver listTable = new ParagraphPropertyResolver(true);

    /**  Helper class for filtering and collecting of list counters.  **/
    private static class ListLevelFilter implements BoxListUtils.RowVisitor {
        /**
         * List number to match, set by calcListCounters before each visit.
         */
        int listId;

        EditorSession wordDocument;

        /**
         * Counters of the matched row, or null when no row matched; calcListCounters reads them
         * and resets them.
         */
        int[] counters;

        public void setDocument(EditorSession session) {
            this.wordDocument = session;
        }

        /**
         * Matches a row whose list item info has a start number, as returned by
         * com.lanrobex.office.word.render.ListNumbering.getStartNumber, equal to listId; a match
         * keeps that row's counters and returns 0, and every other row returns 1.
         */
        @Override
        public int visitRow(RowBox rowbox) {
            ListItemInfo listItem = rowbox.getListItemInfo();
            int flag;
            if (listItem != null && listId == com.lanrobex.office.word.render.ListNumbering.getStartNumber(wordDocument, listItem)) {
                counters = listItem.counters;
                flag = 0;
            } else {
                flag = 1;
            }

            return flag;
        }
    }

    /**
     * Builds a new array of level + 1 counters, each taken from the resolver's list properties for
     * its level, so level 2 yields the values for levels 0, 1 and 2.
     */
    private int[] createCounters(EditorSession session, int listId,
            int level) {
        int[] counters = new int[level + 1];
        for (int k = 0; k <= level; k++) {
        	counters[k] = listTable.getListPropertiesGetter().getValueAt(k);
        }
        return counters;
    }

    /**
     * Runs the visitor over the rows of the box path and returns the counters it kept, or null if
     * no row matched; clearing them afterwards makes the next search start empty.
     */
    private int[] calcListCounters(List paths, int listId) {
        state.listId = listId;
        BoxListUtils.visitRows(paths, state);
        int[] counters = state.counters;
        state.counters = null;
        return counters;
    }

    /**
     * Returns the counters for the next item of list listId at the given level and caches them
     * under listId. The previous item is looked up in the cache first, then on the box path. For
     * example, previous counters {3, 1} at level 1 are copied into a new array and become {3, 2};
     * if the resolver's limit is positive and the raised value exceeds it, that level restarts at
     * the start value. With no previous item, the defaults from createCounters are used unchanged.
     */
    private int[] resolveCounters(EditorSession session, List<BoxIterator> paths,
            int listId, int level) {
        int[] counters = (int[]) null;
        int[] cached = (int[]) null;
        if (listId < cachedCounters.size()) {
            cached = (int[]) cachedCounters.get(listId);
        }
        if (cached == null) {
            cached = calcListCounters(paths, listId);
        }
        if (cached != null) {
            counters = createCounters(session, listId, level);
            // Copies only the levels both arrays have, so deeper levels keep their defaults:
            // previous {3} at level 1 gives {3, default}. Because the array is new, the counters
            // stored on earlier rows stay as they were.
            System.arraycopy(cached, 0, counters, 0, Math.min(cached.length, counters.length));
            // Only a level the previous item already had is incremented; a newly entered deeper
            // level starts at its default.
            if (level < cached.length) {
                counters[level]++;
                final int limit =  listTable.getListPropertiesGetter().getLimit();
                if (limit > 0 && counters[level] > limit) {
                    counters[level] = listTable.getListPropertiesGetter().getStartValue();
                }
            }
        }
        if (counters == null) {
            counters = createCounters(session, listId, level);
        }
        // for Next item
        while (listId >= cachedCounters.size()) {
            // Pads with nulls so the set call below can address index listId.
            cachedCounters.add(null);
        }

        cachedCounters.set(listId, counters);

        return counters;
    }

    /**
     * Loads the paragraph starting at paraBiginning and refreshes the row's ListItemInfo,
     * returning true when the row's numbering changed. When the list index is -1, the info is
     * removed and a change is reported only if info was there before.
     */
    private boolean updateListItem(TextDocument textDocument, RowBox rowbox, int paraBiginning, List<BoxIterator> paths) {
    	listTable.loadParagraph(textDocument.getStory(), textDocument, paraBiginning);
        int absListId = listTable.getListIndex();
        boolean flag;
        if (absListId == -1) {
            if (rowbox.getListItemInfo() == null) {
                flag = false;
            } else {
                flag = true;
            }
            rowbox.setListItemInfo(null);
        } else {
            int listId = listTable.getListId();
            int listLevel = listTable.getListLevel();
            // The cache is keyed by the list index, while the item records the resolver's list id.
            int[] counters = resolveCounters(textDocument.getStory(), paths, absListId, listLevel);

            ListItemInfo listiteminfo = rowbox.getListItemInfo();
            if (listiteminfo == null) {
                listiteminfo = new ListItemInfo();
            }

            // Counts as unchanged only when the old counters have the same length, the same list
            // id and equal values, e.g. {2, 1} against {2, 1}; any difference, or a newly created
            // item, reports a change.
            if (listiteminfo.counters != null
                    && listiteminfo.counters.length == counters.length
                    && listiteminfo.listId == listId) {
                flag = false;
                for (int k = 0; k < counters.length; k++) {
                    if (counters[k] != listiteminfo.counters[k]) {
                        flag = true;
                        break;
                    }
                }

            } else {
                flag = true;
            }
            // The new counters are stored even when they are unchanged, so the row always holds
            // the latest array.
            listiteminfo.counters = counters;
            listiteminfo.listId = listId;
            rowbox.setListItemInfo(listiteminfo);
        }
        return flag;
    }

    /**
     * Updates list items from the paragraph at or containing startTextOffset up to startTextOffset
     * + length, and returns whether any row changed.
     */
    private boolean refreshRange(BoxesModel boxesModel, int startTextOffset, int length) {
        boolean flag = false;
        int endTextOffset = startTextOffset + length;
        TextDocument textDocument = boxesModel.textDocument;
        int paraBeginningOffset = textDocument.findRangeStart(startTextOffset, PropertyType.paragraphProperties);
        // Length from startTextOffset to the end of its paragraph.
        int restLenOfPara = textDocument.countAt(startTextOffset, PropertyType.paragraphProperties);
        // When the range runs past this paragraph, the start moves back to the paragraph
        // beginning: beginning 10, start 14, remaining 6 and length 20 give remaining 10 and start
        // 10. Otherwise the first paragraph is updated only if the start already sits at its
        // beginning.
        if (restLenOfPara < length) {
           restLenOfPara = restLenOfPara + (startTextOffset - paraBeginningOffset);
           startTextOffset = paraBeginningOffset;
        } 
        List<BoxIterator> paths = boxesModel.getBoxPath(startTextOffset, valueRef);
        if (paths.size() < 1) {
            // An empty path leaves nothing to update; from here on endTextOffset is reused as the
            // result flag.
            endTextOffset = 0;
        } else {
            int offsetInBox = valueRef.value;
            state.setDocument(textDocument.getStory());
            boolean flag1 = false;
            if (paraBeginningOffset == startTextOffset)
                flag1 = updateListItem(textDocument, (RowBox) paths.get(paths.size() - 1).current(), startTextOffset, paths);
            // Rebases the start to the start of the innermost box, so the remaining length grows
            // by the same amount and boxStartOffset + restLenOfPara still marks the paragraph end.
            int boxStartOffset = startTextOffset - offsetInBox;
            restLenOfPara = restLenOfPara + offsetInBox;
            if (flag1) {
                boxesModel.invalidRanges.addTextRange(boxStartOffset, restLenOfPara);
                flag = true;
            }
            
            int paraEnd = boxStartOffset + restLenOfPara;
            while (paraEnd < endTextOffset) {
                // measureTextLength gets the previous paragraph's length before the row at the
                // tail of the path is used for the paragraph at paraEnd.
                BoxListUtils.measureTextLength(paths, restLenOfPara);
                boolean flag2 = updateListItem(textDocument, (RowBox) paths.get(paths.size() - 1).current(), paraEnd, paths);
                // Uses the end position that updateListItem just loaded for this paragraph:
                // paraEnd 40 and end 59 give a length of 20, so the next paragraph starts at 60.
                restLenOfPara = (listTable.getEndCp() - paraEnd + 1);
                if (flag2) {
                    boxesModel.invalidRanges.addTextRange(paraEnd, restLenOfPara);
                    flag = true;
                }
                paraEnd += restLenOfPara;
            } 
            // Empties the counter cache so the next refresh looks up previous items again from the
            // rows.
            cachedCounters.clear();
            endTextOffset = flag ? 1 : 0;
        }
        return endTextOffset == 1;
    }
    
    /**
     * Refreshes list numbering over the range, then clears the shared resolver; returns true when
     * any list item changed and its range was invalidated.
     */
    public boolean refreshList(BoxesModel boxesModel, int startTextOffset, int length) {
        boolean flag = refreshRange(boxesModel, startTextOffset, length);
        listTable.clear();
        return flag;
    }
}
