/*
 * Adds an indent adjustment to ElementHolderBase for the TableProps entry that starts just before
 * the binder's start. insertInto first lets the base class insert, then lowers that entry's level
 * by indentDelta through setRefCount, but only when the result stays positive. restoreIn raises
 * the level by indentDelta first and then delegates to the base class. Both skip the adjustment
 * when no entry begins exactly at start-1 or when indentDelta is zero.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.pieces.PositionListIterator;
import com.lanrobex.office.word.pieces.PositionStore;

public class FieldBinder extends ElementHolderBase {
    private static final long serialVersionUID = 3125600487614995019L;
    /**
     * Zero disables both adjustments. It only becomes positive through setIndentDelta.
     */
    private int indentDelta = 0;
    
    public FieldBinder(int start, int length) {
        super(start,length);
    }

    @Override
    public void insertInto(PositionStore positionStore) {
        super.insertInto(positionStore);

        if (indentDelta > 0) {
            PositionListIterator it = positionStore.iterator(start-1);
            
            // The iterator may land on an entry that covers start-1 without beginning there. In
            // that case no entry sits at that position and nothing is adjusted.
            if (it.currentPosition() != start-1) {
                return;
            }

            TableProps cp = (TableProps) it.next();
            if (cp.isActive(PropertyType.tableProperties)) {            
                // Example: level 3 with indentDelta 1 gives refCount 2. Level 1 with indentDelta 1
                // gives 0, so the entry is left unchanged.
                int delta = cp.getLevel() - indentDelta;
                if (delta > 0) {
                    cp.setRefCount(delta);
                }
            }
        }
    }

    // Only kept when positive and the binder does not start at the document's beginning.
    void setIndentDelta(int indent) {
        if (indent > 0 && start >= 2) {
            indentDelta = indent;
        }
    }

    @Override
    public void restoreIn(PositionStore positions) {
        if (indentDelta > 0) {
            PositionListIterator it = positions.iterator(start-1);
            
            if (it.currentPosition() != start-1) {
                super.restoreIn(positions);
                return;
            }

            TableProps cp = (TableProps) it.next();
            if (!cp.isActive(PropertyType.tableProperties)) {            
                super.restoreIn(positions);
                return;
            }

            // Example: level 2 with indentDelta 1 sets refCount 3 before the base restore runs.
            cp.setRefCount(cp.getLevel() + indentDelta);
        }

        super.restoreIn(positions);
    }

}
