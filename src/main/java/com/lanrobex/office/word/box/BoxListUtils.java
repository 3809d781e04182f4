/*
 * Walks and updates paths into the box tree: lists of BoxIterators in which each later iterator
 * runs over the children of the box the one before it is on. visitRows walks such a path backwards
 * over copies, entering non-row boxes from their end and handing every RowBox it meets to a
 * RowVisitor. measureTextLength walks forwards and changes the path it is given as it goes.
 * shiftBoxes and offsetBoxes push a size or length change from the last, innermost iterator out to
 * the first.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.RowBox;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Helper class to make algorithms easier to implement.
 */
public class BoxListUtils {

    
    /**
     * The value returned by visitRow steers visitRows: STOP (0) ends the walk at once, and any
     * other value lets it go on to the previous row.
     */
    public interface RowVisitor {
        int STOP = 0;
        int CONTINUE = 1;
        int visitRow(RowBox row);
    }
    
    /**
     * Works on copies made by copyBoxes, so the caller's iterators are left where they were. When
     * the innermost iterator has nothing before it, it is dropped and the walk goes on in its
     * parent. The method returns once every level is used up, so rows are handed to the visitor
     * from last to first.
     */
    public static void visitRows(List<BoxIterator> path, RowVisitor visitor) {
        List<BoxIterator> copy = copyBoxes(path);
        int boxIndex = copy.size() - 1;
        
        while (true) {
            BoxIterator it = copy.get(boxIndex);
            while (!it.hasPrevious()) {
                copy.remove(boxIndex);
                --boxIndex;
                if (boxIndex < 0) {
                    return;
                }
                it = copy.get(boxIndex);
            }
            BaseBox curBox = it.previous();
            if (curBox instanceof RowBox) {
                if (visitor.visitRow((RowBox) curBox) == RowVisitor.STOP) {
                    break;
                }
            } else {
                // An iterator at the box's last character is made. After the next() call below,
                // the following previous() returns that child, so the box's children are visited
                // from the end. If null comes back, the box is skipped.
                BoxIterator nextIt = curBox.getBoxAtTextOffset(
                        curBox.getLength() - 1);
                if (nextIt != null) {
                    nextIt.next();
                    copy.add(nextIt);
                    boxIndex++;
                }
            }
        }
    }

    /**
     * Each iterator is copied by asking it for a fresh iterator at its own text offset, so moving
     * a copy does not move the source.
     */
    public static List copyBoxes(List boxIterators) {
        int size = boxIterators.size();
        ArrayList copyOfIts = new ArrayList(size);
        for (int i = 0; i < size; ++i) {
            BoxIterator it = (BoxIterator) boxIterators.get(i);
            copyOfIts.add(it.getIteratorAtTextOffset());
        }
        return copyOfIts;
    }
    
    /**
     * Adds up the lengths of boxes that fit whole within paralen and enters the box that would
     * overflow it, pushing and popping iterators on path itself. For example, with children of
     * lengths 5, 4 and 6 and paralen 7: 5 fits and the total is 5; 5+4=9 is more than 7, so the
     * second box is entered at position 2. The method returns when the path is empty or a box has
     * no child at that position.
     */
    public static int measureTextLength(List<BoxIterator> path, int paralen) {
        // Measure length of text, considering the remaining part of boxes in
        // path as being empty.
        int indexOfLastIt = path.size() - 1;
        BoxIterator curIt = path.get(indexOfLastIt);
        int firstOffset = 0; // text length accumulated so far
        while (true) {
            // An iterator with nothing left is popped, and its parent is moved past the box that
            // was just finished.
            while (!curIt.hasNext()) {
                path.remove(indexOfLastIt);
                --indexOfLastIt;
                if (indexOfLastIt < 0) {
                    return firstOffset;
                }
                curIt = path.get(indexOfLastIt);
                curIt.next();
            }
            BaseBox box = curIt.current();
            int boxlen = box.getLength();
            if (firstOffset + boxlen <= paralen) {
                firstOffset += boxlen;
                curIt.next();
                continue;
            }
            // Let's go one level deeper
            int pos = paralen - firstOffset;
            curIt = curIt.current().getBoxAtTextOffset(pos);
            if (curIt == null) {
                return firstOffset;
            }
            path.add(curIt);
            ++indexOfLastIt;
            curIt.current();
            // The new iterator's text offset is added, so the total reaches the start of the child
            // that holds pos.
            firstOffset += curIt.getTextOffset();
        }
    }
    
    /**
     * Goes from the innermost iterator outwards. Each parent's width and height are read before
     * its child is resized, and the parent's own change is then its size after minus its size
     * before. For example, if a child grows by 10 in height and its parent goes from 100 to 110,
     * the parent is updated with a height change of 10.
     */
    public static void shiftBoxes(List path, int diffWidth, int diffHeight) {
        BoxIterator child = null;
        ListIterator iter = path.listIterator(path.size());
        // determine the element to process (last of the path)
        if (iter.hasPrevious()) {
            child = (BoxIterator) iter.previous();
        }
        BoxIterator parent;
        // For each element of list
        while (child != null) {
            parent = null;
            BaseBox parentBox = null;
            int wParent = 0, hParent = 0;
            // determine next element (the parent if any)
            if (iter.hasPrevious()) {
                parent = (BoxIterator) iter.previous();
                parentBox = parent.current();
                wParent = parentBox.getWidth();
                hParent = parentBox.getHeight();
            }
            // update size of child
            child.current();
            child.updateSize(diffWidth, diffHeight);
            // iterate to handle the parent (new child)
            child = parent;
            if (parentBox != null) {
                diffWidth = parentBox.getWidth() - wParent;
                diffHeight = parentBox.getHeight() - hParent;
            }
        }
    }
    
    /**
     * The same length change is applied to every iterator from the innermost to the outermost,
     * since each enclosing box holds the child's text. An empty path does nothing.
     */
    public static void offsetBoxes(List path, int offset) {
        BoxIterator child = null;
        ListIterator iter = path.listIterator(path.size());
        // determine the element to process (last of the path)
        if (iter.hasPrevious()) {
            child = (BoxIterator) iter.previous();
        }
        BoxIterator parent;
        // For each element of list
        while (child != null) {
            parent = null;
            // determine next element (the parent if any)
            if (iter.hasPrevious()) {
                parent = (BoxIterator) iter.previous();
            }
            child.current();
            child.updateLength(offset);
            child = parent;
        }
    }
    
}
