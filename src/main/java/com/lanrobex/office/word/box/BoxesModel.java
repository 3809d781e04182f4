/*
 * Keeps a tree of layout boxes in step with a text document and answers geometry queries against
 * it. The document's edit callbacks pause the background update thread with acquire, mark text
 * invalid and queue a command, then resume the thread with release. The exception is a batch,
 * which onCommit opens and onBegin closes; the thread stays paused until the batch is closed.
 * onInsert and onDelete merge the new command with commands already queued, so that every offset
 * stays valid. The update thread applies the queue to the root box in processModifications. It
 * then asks the BoxProvider to lay out the invalid range nearest the caret and reports each
 * finished range to the weakly held listener. syncLock, together with the modifying and
 * updatePending flags, coordinates the threads, while this object's own monitor guards the tree
 * and the invalid ranges during passes and synchronized queries.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.ScanCollector;
import com.lanrobex.office.word.layout.geometry.TextRange;
import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.BoxModelException;
import com.lanrobex.office.word.table.RowBox;
import com.lanrobex.office.word.table.TableBox;
import com.lanrobex.office.word.table.TableCellBox;
import com.lanrobex.office.word.table.VerticalLayoutBox;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.ModificationListener;
import com.lanrobex.office.word.model.TextDocument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

import junit.framework.Assert;

/**
 * Registered as the text document's ModificationListener; each instance starts an UpdateThread and
 * a ScanCollector in its constructor and stops both in dispose.
 */
public class BoxesModel implements ModificationListener {
   /**
    * Measures the height from the line holding position down to the line holding nextPosition,
    * both relative to box; equal offsets or a box of type 0 give 0. When both offsets fall in one
    * child it recurses with child-relative offsets, otherwise it adds the gap between the two
    * children, the start child from its line down, and the end child above its line.
    */
   protected static int getRangeHeight(int position, int nextPosition, BaseBox box) {
      int height = 0;
      if (position != nextPosition && box.getType() != 0) {
         synchronized(box) {
            BoxIterator startIterator = box.getBoxAtTextOffset(position);
            BoxIterator endIterator = box.getBoxAtTextOffset(nextPosition);
            BaseBox startBox = startIterator.next();
            BaseBox endBox = null;
            // An end offset past the last child leaves endBox null, so nothing inside an end child
            // is added.
            if (endIterator.hasNext()) {
               endBox = endIterator.next();
            }

            int startTextOffset = position - startIterator.getTextOffset();
            int endTextOffset = nextPosition - endIterator.getTextOffset();
            if (startBox == endBox) {
               height = getRangeHeight(startTextOffset, endTextOffset, startBox);
            } else {
               // Example: start child at y 0 and 30 high, end child at y 50: the gap is 50 - 30 =
               // 20, plus the two partial heights.
               int startBoxEnd = startIterator.getYOffset() + startBox.getHeight();
               height = endIterator.getYOffset() - startBoxEnd + getHeightFromOffset(startTextOffset, startBox, false);
               if (endBox != null) {
                  height += getHeightFromOffset(endTextOffset, endBox, true);
               }
            }

            return height;
         }
      } else {
         return height;
      }
   }

   /**
    * Descends through the child containing textOffset at each level, making the offset
    * child-relative. Forward, it sums the space below the child in each parent and finally the
    * whole innermost box, giving the distance from that box's top to root's bottom; reverse sums
    * the child y offsets, giving root's top to that box's top. Example: root 100 high, leaf child
    * at y 30 and 40 high: forward 100 - 30 - 40 + 40 = 70, reverse 30.
    */
   protected static int getHeightFromOffset(int textOffset, BaseBox root, boolean reverse) {
      synchronized(root) {
         int height = 0;
         BaseBox currentBox = root;

         while(true) {
            BoxIterator it = currentBox.getBoxAtTextOffset(textOffset);
            // A null iterator or one without a next child means currentBox is the innermost box;
            // only the forward measure counts its height.
            if (it == null) {
               if (!reverse) {
                  height += currentBox.getHeight();
               }
               break;
            }

            if (!it.hasNext()) {
               if (reverse) {
                  break;
               }

               height += currentBox.getHeight();
               break;
            }

            BaseBox child = it.next();
            textOffset -= it.getTextOffset();
            if (!reverse) {
               height += currentBox.getHeight() - it.getYOffset() - child.getHeight();
            } else {
               height += it.getYOffset();
            }
            currentBox = child;
         }

         return height;
      }
   }

   // A pending change to the text that the update thread still has to apply to the boxes.
   private static class ModificationCommand {
      /**
       * These are the literals tested in processModifications, onInsert and onDelete; onCommit
       * queues 5 and onBegin queues 6, so the pair brackets a batch.
       */
      public static final int TYPE_INSERT = 1;
      public static final int TYPE_DELETE = 2;
      public static final int TYPE_REMOVE = 3;
      public static final int TYPE_RELAYOUT_ALL = 4;
      public static final int TYPE_BEGIN_BATCH = 5;
      public static final int TYPE_END_BATCH = 6;
      /**
       * For types 1 to 3 startOffset and length give the edited span; a type 4 command from onEnd
       * carries the whole text length in length.
       */
      int type;
      int startOffset;
      int length;
   }

   /**
    * Held weakly so the model does not keep its listener reachable; dispose nulls it and
    * notifyListener then skips the call.
    */
   protected WeakReference<BoxesModel.BoxesModelListener> listener;
   /**
    * Batches opened by onCommit and not yet closed by onBegin; while above zero the edit callbacks
    * leave the update thread paused.
    */
   int batchDepth;
   /**
    * Length of the root box after the last applied command; refreshed per command in
    * processModifications and zeroed by dispose.
    */
   int documentLength;
   /**
    * Commands in the order they must be applied; processModifications clears it after a full pass.
    */
   ArrayList<BoxesModel.ModificationCommand> modificationQueue = new ArrayList();
   /**
    * Text whose boxes still need layout; the update thread drains it starting near the caret.
    */
   protected TextRangeList invalidRanges = new TextRangeList();
   protected BoxesModel.UpdateThread updateThread = new BoxesModel.UpdateThread();
   /**
    * Monitor and wait/notify object shared by the edit callbacks and the update thread.
    */
   Object syncLock = new Object();
   /**
    * Cleared only by dispose; the update thread returns once it sees it false.
    */
   boolean running = true;
   /**
    * True while the update thread is inside a pass; acquire waits until it is false.
    */
   boolean updatePending = false;
   /**
    * While true the update thread parks at the top of its loop; acquire sets it, release clears
    * it, and the thread sets it itself when idle.
    */
   boolean modifying = false;
   /**
    * Offset the update thread lays out first and clipRange measures from.
    */
   int caretPosition = 0;
   private ScanCollector layoutThread;
   protected BoxProvider documentBridge;
   private TableBoxBuilder insertHandler = new TableBoxBuilder();
   private TextDeleter deleteHandler = new TextDeleter();
   private ListNumbering wordCountTracker = new ListNumbering();
   protected EditorSession wordDocument;
   protected TextDocument textDocument;
   protected BaseBox rootBox;

   /**
    * The bridge is stored and attached before onEnd, because acquire inside onEnd calls
    * documentBridge.layoutBoxes. onEnd queues a relayout of the current text before either thread
    * starts, so updatePending is still false and acquire does not wait; with batchDepth 0 it
    * releases at once and the first pass finds that command.
    */
   public BoxesModel(EditorSession wordDocument, TextDocument textDocument, BoxProvider documentBridge, BoxesModel.BoxesModelListener listener) {
      this.wordDocument = wordDocument;
      this.textDocument = textDocument;
      this.documentBridge = documentBridge;
      this.documentBridge.attachModel(this);
      this.rootBox = new VerticalLayoutBox();
      this.listener = new WeakReference(listener);
      this.textDocument.addListener(this);
      this.batchDepth = 0;
      this.onEnd();
      this.layoutThread = new ScanCollector(textDocument, this);
      this.updateThread.start();
      this.layoutThread.start();
   }

   /**
    * Closes a batch opened by onCommit: it queues a type 6 marker and decrements batchDepth,
    * releasing the update thread only when the outermost batch closes.
    */
   @Override
   public void onBegin() {
      BoxesModel.ModificationCommand cmd = new BoxesModel.ModificationCommand();
      cmd.type = 6;
      this.modificationQueue.add(cmd);
      --this.batchDepth;
      if (this.batchDepth == 0) {
         this.release();
      }

   }

   /**
    * Runs on the update thread with syncLock held and takes this object's monitor too, so queries
    * synchronized on this never see a half-applied command. Applies each command in order while
    * tracking the lowest offset whose layout changed; returns true once an insert or delete
    * handler reported a change, which the update thread uses to widen its notifications.
    */
   private boolean processModifications() {
      synchronized(this) {
         boolean modified = false;
         // Integer.MAX_VALUE means no position was recorded, and the list refresh below is then
         // skipped.
         int updateListFromPos = Integer.MAX_VALUE;
         ArrayList<BoxesModel.ModificationCommand> modificationQueue = this.modificationQueue;
         int commands = modificationQueue.size();
         boolean needWordCountRefresh = false;
         int i = 0;

         while(true) {
            if (i >= commands) {
               // Drops invalid ranges at or beyond the new text end, so later passes never lay out
               // past the text.
               this.invalidRanges.removeRange(this.documentLength, Integer.MAX_VALUE - this.documentLength);
               this.modificationQueue.clear();
               // refreshList is evaluated first, so the list numbering is refreshed whenever a
               // position was recorded; the layout thread is reset if that reports a change or if
               // any insert, delete, replace or relayout ran.
               if (updateListFromPos < Integer.MAX_VALUE && (this.wordCountTracker.refreshList(this, updateListFromPos, this.documentLength - updateListFromPos) || needWordCountRefresh)) {
                  needWordCountRefresh = true;
               }

               if (needWordCountRefresh) {
                  this.layoutThread.reset();
               }
               break;
            }

            BoxesModel.ModificationCommand cmd = modificationQueue.get(i);
            switch(cmd.type) {
            case 1:
               this.insertHandler.layoutRange(this, cmd.startOffset, cmd.length);
               this.documentLength = this.rootBox.getLength();
               // modified stays true once any command changed boxes, so every later insert or
               // delete in the pass also lowers updateListFromPos.
               modified = modified || this.insertHandler.changed;
               if (modified) {
                  updateListFromPos = Math.min(updateListFromPos, cmd.startOffset);
               }

               needWordCountRefresh = true;
               break;
            case 2:
               this.deleteHandler.deleteText(this, cmd.startOffset, cmd.length);
               this.documentLength = this.rootBox.getLength();
               modified = modified || this.deleteHandler.changed;
               if (modified) {
                  updateListFromPos = Math.min(updateListFromPos, cmd.startOffset);
               }

               needWordCountRefresh = true;
               break;
            // A replace lowers the refresh position to its start and then falls through to the
            // relayout case.
            case 3:
               updateListFromPos = Math.min(updateListFromPos, cmd.startOffset);
            case 4:
               // Only growth is handled: when the given length exceeds the laid-out length, the
               // tail is laid out and invalidated. Example: documentLength 100, length 120 lays
               // out and invalidates 100..120 and records 100.
               int newTextLength = cmd.length;
               if (newTextLength > this.documentLength) {
                  this.insertHandler.layoutRange(this, this.documentLength, newTextLength - this.documentLength);
                  this.invalidRanges.addRange(this.documentLength, newTextLength - this.documentLength);
                  updateListFromPos = Math.min(updateListFromPos, this.documentLength);
                  this.documentLength = this.rootBox.getLength();
               }

               needWordCountRefresh = true;
               break;
            case 5:
               // A batch that is not closed yet is left in the queue for a later pass.
               boolean endBatchPresent = false;
               // Searches forward for a type 6 marker; if one exists the begin marker is simply
               // passed, and type 6 markers match no case and are skipped.
               int idx = i + 1;

               while(true) {
                  if (idx < commands && !endBatchPresent) {
                     if (modificationQueue.get(idx).type == 6) {
                        endBatchPresent = true;
                     }

                     ++idx;
                     continue;
                  }

                  if (!endBatchPresent) {
                     // Returning here also skips the queue clear, the range trim and the list
                     // refresh.
                     return modified;
                  }
                  break;
               }
            }

            ++i;
         }

         return modified;
      }
   }

   /**
    * Stops the update thread first: with running false, acquire sets modifying and waits out a
    * running pass, and notifyAll wakes the parked thread, which then returns. acquire needs
    * documentBridge, so the bridge is nulled afterwards, and the root is freed under this object's
    * monitor so a synchronized query cannot walk it mid-free.
    */
   public void dispose() {
      synchronized(this.syncLock) {
         this.running = false;
         this.acquire();
         this.syncLock.notifyAll();
      }

      this.wordDocument = null;
      this.listener = null;
      synchronized(this) {
         this.documentLength = 0;
         this.rootBox.free();
      }

      this.textDocument.removeListener(this);
      this.textDocument = null;
      this.documentBridge = null;
      this.layoutThread.stop();
      this.layoutThread = null;
   }

   /**
    * Returns one iterator per level from the root to the deepest box containing offset, each left
    * on the child on the path: next() fetches the child to descend into and previous() steps back,
    * so callers can call current() or next() on a stored iterator. offsetInBox gets the offset
    * within the deepest box; the list is empty if the root yields no child.
    */
   public List<BoxIterator> getBoxPath(int offset, IntHolder offsetInBox) {
      ArrayList<BoxIterator> path = new ArrayList();
      BaseBox currentBox = this.rootBox;
      if (currentBox != null) {
         for(BoxIterator iterator = currentBox.getBoxAtTextOffset(offset); iterator != null && iterator.hasNext(); iterator = currentBox.getBoxAtTextOffset(offset)) {
            path.add(iterator);
            currentBox = iterator.next();
            iterator.previous();
            // Makes the offset relative to the child so the next lookup searches inside it.
            offset -= iterator.getTextOffset();
         }

         if (offsetInBox != null) {
            offsetInBox.value = offset;
         }
      }

      return path;
   }

   /**
    * Holds this object's monitor, also held by processModifications, so no pass changes the tree
    * during the measurement.
    */
   public int getTextHeight(int position, int nextPosition) throws BoxModelException {
      synchronized(this) {
         int height = 0;
         if (this.rootBox != null) {
            height = getRangeHeight(position, nextPosition, this.rootBox);
         }

         return height;
      }
   }

   /**
    * Returns only the root's top-level child at offset, not the deepest box; null when there is
    * none.
    */
   public BaseBox getBoxAt(int offset) {
      synchronized(this) {
         if (this.rootBox != null) {
            BoxIterator iterator = this.rootBox.getBoxAtTextOffset(offset);
            if (iterator != null && iterator.hasNext()) {
               return iterator.current();
            }

            return null;
         } else {
            return null;
         }
      }
   }

   public ScanCollector getLayoutThread() {
      return this.layoutThread;
   }

   public Object getSyncLock() {
      return this.syncLock;
   }

   public TextDocument getTextDocument() {
      return this.textDocument;
   }

   /**
    * A negative scrollY scrolls up by its magnitude. Returns the start offset of the row reached;
    * uselessOffset gets the distance left within it, negated when scrolling up.
    */
   public int getOffsetAfterScroll(int start, int scrollY, IntHolder uselessOffset) throws BoxModelException {
      int textOffset;
      if (scrollY < 0) {
         textOffset = this.scrollUp(start, -scrollY, uselessOffset);
      } else {
         textOffset = this.scrollDown(start, scrollY, uselessOffset);
      }

      return textOffset;
   }

   /**
    * Starts with resultOffset at the start of the row holding textOffset and walks down,
    * subtracting heights from yOffset and adding lengths. Tables are entered at the row under the
    * remaining distance; leaving a cell moves to a cell below or past the table; leaving the
    * root's last child throws. Example: rows 20 high, start in the first, scrollY 45: 45, 25, 5,
    * so the third row is returned with 5 left.
    */
   private int scrollDown(int textOffset, int yOffset, IntHolder uselessOffset) throws BoxModelException {
      IntHolder offsetInLast = new IntHolder();
      List<BoxIterator> offsetPath = this.getBoxPath(textOffset, offsetInLast);
      int resultOffset = textOffset - offsetInLast.value;
      ListIterator<BoxIterator> i = offsetPath.listIterator(offsetPath.size());
      // boxIt is the deepest level, which getBoxPath stepped back onto the starting row, so its
      // first next() returns that row. Reading parent with next() advances parentBoxIt past it, so
      // moving up continues with parent's next sibling.
      BoxIterator boxIt = i.previous();
      BoxIterator parentBoxIt = null;
      BaseBox parent = this.rootBox;
      if (i.hasPrevious()) {
         parentBoxIt = i.previous();
         parent = parentBoxIt.next();
      }

      while(parent != null) {
         if (!(parent instanceof VerticalLayoutBox)) {
            throw new AssertionError();
         }

         while(boxIt.hasNext()) {
            BaseBox current = boxIt.next();
            int currentHeight = current.getHeight();

            // The last child is given the parent's height below its top, so space at the parent's
            // bottom is counted; if the parent changes during that read, the child's own height is
            // kept.
            if (!boxIt.hasNext()) {
               try {
                  currentHeight = parent.getHeight() - boxIt.getYOffset();
               } catch (ConcurrentModificationException ignored) {
               }
            }

            if (yOffset < currentHeight) {
               // Inside a table the row under the remaining distance is chosen, distance and
               // offset become relative to the cell, and the walk continues from the cell's first
               // child.
               if (current instanceof TableBox) {
                  TableBox table = (TableBox)current;
                  boxIt = table.iteratorAtOffset(yOffset);
                  current = boxIt.next();
                  parent = current;
                  yOffset -= boxIt.getYOffset();
                  resultOffset += boxIt.getTextOffset();
                  boxIt = current.getBoxAtTextOffset(0);
                  yOffset -= boxIt.getYOffset();
               } else {
                  if (!(current instanceof RowBox)) {
                     throw new AssertionError();
                  }

                  if (uselessOffset != null) {
                     uselessOffset.value = yOffset;
                  }

                  return resultOffset;
               }
            } else {
               yOffset -= currentHeight;
               resultOffset += current.getLength();
            }
         }

         // Running out of children at the root means the scroll reaches past the end of the
         // document.
         if (parentBoxIt == null) {
            throw new BoxModelException("y offset is too large");
         }

         boxIt = parentBoxIt;
         BaseBox current = parent;
         // The level above a nested vertical box must be a table, so the finished box is a cell.
         // boxIt.previous() puts the iterator back on that cell; shiftIterator takes the leftover
         // distance in offsetInLast and, when it returns a cell further down, writes back the
         // distance left inside it.
         if (i.hasPrevious()) {
            parentBoxIt = i.previous();
            parent = parentBoxIt.next();
            if (!(parent instanceof TableBox)) {
               throw new AssertionError();
            }

            TableBox table = (TableBox)parent;
            offsetInLast.value = yOffset;
            boxIt.previous();
            BoxIterator shifted = table.shiftIterator((TableBox.TableBoxIterator)boxIt, offsetInLast);
            if (shifted != null) {
               // Steps parentBoxIt and the path iterator back to where the table level stood, and
               // the shifted iterator replaces the cell level.
               parentBoxIt.previous();
               i.next();
               parentBoxIt = shifted;
               parent = shifted.next();
               yOffset = offsetInLast.value;
               // The offset moves from the end of the finished cell to the start of the shifted
               // one: shifted cell offset minus finished cell offset and length.
               resultOffset += shifted.getTextOffset() - boxIt.getTextOffset() - current.getLength();
               boxIt = parent.getBoxAtTextOffset(0);
               yOffset -= boxIt.getYOffset();
               continue;
            }

            // No cell below: the table's height below the cell's row and the text after the cell
            // are skipped, and the walk continues after the table one level up, or at the root
            // when no level is left.
            yOffset -= table.remainingHeight((TableBox.TableBoxIterator)boxIt);
            resultOffset += table.getLength() - boxIt.getTextOffset() - current.getLength();
            boxIt = parentBoxIt;
            if (i.hasPrevious()) {
               parentBoxIt = i.previous();
               parent = parentBoxIt.next();
               continue;
            }

            parentBoxIt = null;
            parent = this.rootBox;
         }
      }

      throw new BoxModelException("y offset is too large");
   }

   /**
    * Walks upward from the start of the row holding textOffset through the boxes before it,
    * subtracting heights and lengths. A row taller than the remaining distance is returned by its
    * start, with the leftover negated in uselessOffset. Example: rows 20 high, start in the third,
    * distance 25: the second leaves 5, the first is chosen and uselessOffset is -5.
    */
   private int scrollUp(int textOffset, int yOffset, IntHolder uselessOffset) throws BoxModelException {
      IntHolder offsetInLastBox = new IntHolder();
      List<BoxIterator> offsetPath = this.getBoxPath(textOffset, offsetInLastBox);
      int resultOffset = textOffset - offsetInLastBox.value;
      ListIterator<BoxIterator> i = offsetPath.listIterator(offsetPath.size());
      BoxIterator boxIt = i.previous();
      BoxIterator parentBoxIt = null;
      BaseBox parent = this.rootBox;
      if (i.hasPrevious()) {
         parentBoxIt = i.previous();
         parent = parentBoxIt.next();
      }

      while(parent != null) {
         while(boxIt.hasPrevious()) {
            BaseBox current = boxIt.previous();
            // A cell's bottom padding comes off the distance before its height is compared.
            if (current.getType() == 3) {
               yOffset -= ((TableCellBox)current).getPaddingBottom();
            }
            int currentHeight = current.getHeight();
            if (yOffset < currentHeight) {
               int currentLength;
               // Tables are entered from the bottom: the row at currentHeight - yOffset from the
               // top is found, the distance becomes relative to the cell's bottom, the text after
               // the cell is subtracted, and the walk continues backward from the cell's end.
               if (current instanceof TableBox) {
                  currentLength = current.getLength();
                  BoxIterator tableIt = ((TableBox)current).iteratorAtOffset(currentHeight - yOffset);
                  current = tableIt.next();
                  yOffset -= currentHeight - tableIt.getYOffset() - current.getHeight();
                  resultOffset -= currentLength - tableIt.getTextOffset() - current.getLength();
                  boxIt = current.getBoxAtTextOffset(current.getLength());
               } else {
                  Assert.assertTrue(current instanceof RowBox);
                  // resultOffset is this row's end here, so subtracting its length gives its
                  // start.
                  currentLength = resultOffset - current.getLength();
                  if (uselessOffset != null) {
                     uselessOffset.value = -yOffset;
                  }

                  return currentLength;
               }
            } else {
               yOffset -= currentHeight;
               resultOffset -= current.getLength();
            }
         }

         if (parentBoxIt == null) {
            throw new BoxModelException("y offset is too large");
         }

         boxIt = parentBoxIt;
         if (i.hasPrevious()) {
            parentBoxIt = i.previous();
            parent = parentBoxIt.next();
         }

         // The level above a finished cell is used as its table; shiftIterator gets the remaining
         // distance negated and, when it yields a cell further up, hands back the distance left in
         // it.
         TableBox table = (TableBox)parent;
         offsetInLastBox.value = -yOffset;
         BoxIterator shifted = table.shiftIterator((TableBox.TableBoxIterator)boxIt, offsetInLastBox);
         if (shifted == null) {
            // No cell above: the height above the cell's row and the text before the cell are
            // skipped, and the walk resumes before the table one level up.
            yOffset -= table.heightBefore((TableBox.TableBoxIterator)boxIt);
            resultOffset -= boxIt.getTextOffset();
            boxIt = parentBoxIt;
            parentBoxIt = i.previous();
            parent = parentBoxIt.next();
         } else {
            yOffset = -offsetInLastBox.value;
            parent = shifted.next();
            resultOffset = shifted.getTextOffset() - parent.getLength() - boxIt.getTextOffset();
            boxIt = parent.getBoxAtTextOffset(parent.getLength());
         }
      }

      throw new BoxModelException("y offset is too large");
   }

   /**
    * If invalidRanges.locateRange finds nothing for the caret, range becomes empty at the caret; a
    * length of -1 afterwards is stretched to the text end, e.g. start 40 with documentLength 100
    * gives length 60.
    */
   public void clipRange(TextRange range) {
      if (!this.invalidRanges.locateRange(this.caretPosition, range)) {
         range.set(this.caretPosition, 0);
      } else if (range.getLength() == -1) {
         int textOffset = range.getStartOffset();
         range.set(textOffset, this.documentLength - textOffset);
      }

   }

   /**
    * Returns the widest root child from the one holding startOffset through those starting at or
    * before endOffset, or 0 without a root; the max is taken in the for-update after each fetch.
    */
   public int getMaxWidth(int startOffset, int endOffset) {
      BaseBox box = null;
      int width = 0;
      if (this.rootBox != null) {
         BoxIterator children = this.rootBox.getBoxAtTextOffset(startOffset);

         for(width = 0; children.hasNext() && children.getTextOffset() <= endOffset; width = Math.max(width, box.getWidth())) {
            box = children.next();
         }
      }

      return width;
   }

   /**
    * Cuts a box path back to the level holding the outermost table. lastOffset receives the
    * removed levels' summed text offsets, and startRowIndex the row of that table's cell on the
    * path. The result is the start box's y measured from the top of that row. Without a table
    * nothing changes: lastOffset 0, startRowIndex -1, result 0.
    */
   private int collapseTablePath(List list, IntHolder lastOffset, IntHolder startRowIndex) throws BoxModelException {
      int yOffsetAdjustment = 0;
      int indexInTable = -1;
      lastOffset.value = 0;
      startRowIndex.value = -1;
      int s = list.size();

      int relativeYOffset;
      int i;
      // Scanning deepest-first leaves indexInTable at the shallowest type 2 box, and any level
      // without a box rejects the path.
      for(i = s - 1; i >= 0; --i) {
         BoxIterator boxIterator = (BoxIterator)list.get(i);
         if (!boxIterator.hasNext()) {
            throw new BoxModelException("Path points to nowhere");
         }

         if (boxIterator.current().getType() == 2) {
            indexInTable = i;
         }
      }

      if (indexInTable >= 0) {
         i = s - 1;

         for(relativeYOffset = 0; i > indexInTable; --i) {
            BoxIterator boxIterator = (BoxIterator)list.get(i);
            BaseBox current = boxIterator.current();
            lastOffset.value += boxIterator.getTextOffset();
            // Ordinary levels add their y offset. A cell level adds the height above the deeper
            // cell's row and saves its own; the outermost cell's height above its row is never
            // added, because the caller measures that table from startRowIndex.
            if (current.getType() != 3) {
               yOffsetAdjustment += boxIterator.getYOffset();
            } else {
               TableBox table = (TableBox)((BoxIterator)list.get(i - 1)).current();
               startRowIndex.value = table.rowOf((TableBox.TableBoxIterator)boxIterator);
               yOffsetAdjustment += relativeYOffset;
               relativeYOffset = table.heightBefore((TableBox.TableBoxIterator)boxIterator);
            }

            // Removing from the end while counting down keeps lower indices valid.
            list.remove(i);
         }
      }

      return yOffsetAdjustment;
   }

   /**
    * Finds the text offset of the innermost box under a point given relative to the box at
    * firstBoxOffset. The path is cut back to the outermost table and boxes are walked downward:
    * boxes above the point are skipped by height and length, tables are entered through the row
    * and cell under the point minus padding, other boxes through getBoxAtPosition. lastBoxOffset
    * gets the distance left inside the box found.
    */
   public int getOffsetAtPoint(BoxIntMap rowWidth, int firstBoxOffset, int xOffset, int yOffset, IntHolder lastBoxOffset) throws BoxModelException {
      BaseBox basebox = null;
      IntHolder intref1 = new IntHolder();
      List<BoxIterator> list = this.getBoxPath(firstBoxOffset, intref1);
      lastBoxOffset.value = 0;
      int textOffsetStartOfBox = firstBoxOffset - intref1.value;
      IntHolder intref2 = new IntHolder();
      int tmpYOffset = this.collapseTablePath(list, intref1, intref2);
      // tmpTextOffset becomes the start of the box the shortened path points at, and tmpYOffset
      // the point's distance from its top.
      int tmpTextOffset = textOffsetStartOfBox - intref1.value;
      tmpYOffset += yOffset;
      int topTableRowIndex = intref2.value;
      BoxIterator baseBoxIterator1 = list.get(list.size() - 1);
      int tmpHeight = 0;
      boolean isInsideTable = false;

      while(true) {
         if (baseBoxIterator1.hasNext()) {
            basebox = baseBoxIterator1.current();
            tmpHeight = basebox.getHeight();
            // While a starting row is known, a table's height counts only from that row, matching
            // the y rebased by collapseTablePath.
            if (topTableRowIndex >= 0 && basebox.getType() == 2) {
               tmpHeight = ((TableBox)basebox).remainingHeightFrom(topTableRowIndex);
            }

            if (tmpYOffset >= tmpHeight) {
               tmpTextOffset += basebox.getLength();
               tmpYOffset -= tmpHeight;
               baseBoxIterator1.next();
            } else if (basebox.getType() == 2) {
               if (!isInsideTable) {
                  // The first table entered adds the value rowWidth holds for it to x.
                  xOffset += rowWidth.get(basebox);
                  isInsideTable = true;
               }

               if (topTableRowIndex <= 0) {
                  topTableRowIndex = 0;
               }

               TableBox tmpTableBox = (TableBox)basebox;
               // rowAtHeight picks the row under the point from topTableRowIndex on and
               // iteratorAtCell the cell under x, writing the cell's x start to intref2; x and y
               // then become relative to the cell content, and resetting topTableRowIndex makes
               // nested tables measured in full.
               baseBoxIterator1 = tmpTableBox.iteratorAtCell(tmpTableBox.rowAtHeight(topTableRowIndex, tmpYOffset), xOffset, intref2);
               topTableRowIndex = tmpTableBox.rowOf((TableBox.TableBoxIterator)baseBoxIterator1);
               tmpTextOffset += baseBoxIterator1.getTextOffset();
               xOffset -= intref2.value;
               basebox = baseBoxIterator1.current();
               xOffset -= ((TableCellBox)basebox).getPaddingLeft();
               tmpYOffset -= tmpTableBox.heightBeforeRow(topTableRowIndex);
               topTableRowIndex = -1;
               tmpYOffset -= ((TableCellBox)basebox).getPaddingTop();
               baseBoxIterator1 = basebox.getBoxAtTextOffset(0);
            } else {
               if (!isInsideTable) {
                  isInsideTable = true;
               }

               baseBoxIterator1 = basebox.getBoxAtPosition(xOffset, tmpYOffset);
               if (baseBoxIterator1 != null && baseBoxIterator1.hasNext()) {
                  tmpTextOffset += baseBoxIterator1.getTextOffset();
                  tmpYOffset -= baseBoxIterator1.getYOffset();
               } else {
                  // No child under the point: this box is the answer and its start offset is
                  // returned.
                  lastBoxOffset.value = tmpYOffset;
                  intref2.value = tmpTextOffset;
                  break;
               }
               continue;
            }
            continue;
         }

         // Past the last box: its start is returned, with the distance measured from its top.
         // Example: boxes 20 and 20 high, y 50: 30, then 10, so the second box's start is returned
         // with lastBoxOffset 30.
         intref2.value = tmpTextOffset - basebox.getLength();
         lastBoxOffset.value = tmpYOffset + tmpHeight;
         break;
      }

      return intref2.value;
   }

   /**
    * Returns what invalidRanges.isRangeFree reports; a negative length gives false without a
    * lookup.
    */
   public boolean hasInvalidRange(int startTextOffset, int length) {
      boolean result = false;
      if (length >= 0) {
         result = this.invalidRanges.isRangeFree(startTextOffset, length);
      }

      return result;
   }

   /**
    * Queues a replace over the whole text, invalidating it all and lowering the list refresh
    * position to 0.
    */
   public void invalidateAll() {
      this.onReplace(0, this.documentLength);
   }

   /**
    * Skipped once disposed or after the listener has been collected.
    */
   private void notifyListener(int rangeStart, int rangeEnd) {
      BoxesModel.BoxesModelListener manager = null;
      if (this.listener != null) {
         manager = this.listener.get();
      }

      if (manager != null) {
         manager.onRangeChanged(rangeStart, rangeEnd);
      }

   }

   /**
    * Queues a relayout carrying the document's current length; processModifications lays out only
    * the part beyond the boxes' length. Resumes the update thread unless a batch is open.
    */
   @Override
   public void onEnd() {
      synchronized(this.syncLock) {
         this.acquire();
         BoxesModel.ModificationCommand modification = new BoxesModel.ModificationCommand();
         modification.type = 4;
         modification.length = this.textDocument.length();
         this.modificationQueue.add(modification);
         if (this.batchDepth == 0) {
            this.release();
         }

      }
   }

   /**
    * Invalidates from one character before the deletion to the text end, because the text just
    * before it may reflow. A delete at 10 invalidates from 9.
    */
   @Override
   public void onDelete(int position, int length) {
      boolean cmdAdded;
      synchronized(this.syncLock) {
         this.acquire();
         synchronized(this) {
            int invalidateStart = position;
            if (position > 0) {
               invalidateStart = position - 1;
            }

            this.invalidRanges.addRange(invalidateStart, this.textDocument.length() - invalidateStart);
         }

         // Keeps every command's offsets valid once the commands before it are applied: a delete
         // lying wholly before a queued insert or delete goes in front of the first such command,
         // and each of those later commands shifts left by the deleted length. Example: queued
         // insert 50/5 plus delete 10/3 gives delete 10/3, then insert 47/5.
         ArrayList<BoxesModel.ModificationCommand> modificationQueue = this.modificationQueue;
         int commands = modificationQueue.size();
         cmdAdded = false;

         for(int i = 0; i < commands; ++i) {
            BoxesModel.ModificationCommand qcmd = modificationQueue.get(i);
            if (qcmd.type == 1) {
               if (qcmd.startOffset + qcmd.length > position) {
                  if (position + length > qcmd.startOffset) {
                     // A delete overlapping a queued insert, or reaching a later queued delete,
                     // ends in an assertion failure.
                     Assert.assertFalse(cmdAdded);
                     Assert.fail();
                  } else {
                     if (!cmdAdded) {
                        BoxesModel.ModificationCommand cmd = new BoxesModel.ModificationCommand();
                        cmd.type = 2;
                        cmd.startOffset = position;
                        cmd.length = length;
                        modificationQueue.add(i, cmd);
                        cmdAdded = true;
                        ++i;
                        ++commands;
                     }

                     qcmd.startOffset -= length;
                  }
               }
            } else if (qcmd.type == 2 && qcmd.startOffset > position) {
               if (position + length >= qcmd.startOffset) {
                  Assert.assertFalse(cmdAdded);
                  Assert.fail();
               } else {
                  if (!cmdAdded) {
                     BoxesModel.ModificationCommand cmd = new BoxesModel.ModificationCommand();
                     cmd.type = 2;
                     cmd.startOffset = position;
                     cmd.length = length;
                     modificationQueue.add(i, cmd);
                     cmdAdded = true;
                     ++i;
                     ++commands;
                  }

                  qcmd.startOffset -= length;
               }
            }
         }

         // With no later insert or delete queued, the delete is appended.
         if (!cmdAdded) {
            BoxesModel.ModificationCommand cmd = new BoxesModel.ModificationCommand();
            cmd.type = 2;
            cmd.startOffset = position;
            cmd.length = length;
            modificationQueue.add(cmd);
         }

         if (this.batchDepth == 0) {
            this.release();
         }

      }
   }

   /**
    * Marks the inserted span invalid and queues it. An insert from a queued insert's start through
    * its end lengthens that command, so typing at 10 and then at 11 gives one insert 10/2.
    * Otherwise it goes before the first queued insert or replace starting after it, and each of
    * those later commands shifts right by the inserted length.
    */
   @Override
   public void onInsert(int position, int length) {
      synchronized(this.syncLock) {
         this.acquire();
         synchronized(this) {
            this.invalidRanges.addRange(position, length);
         }

         ArrayList<BoxesModel.ModificationCommand> modificationQueue = this.modificationQueue;
         int commands = modificationQueue.size();
         boolean cmdAdded = false;

         for(int i = 0; i < commands; ++i) {
            BoxesModel.ModificationCommand qCmd = modificationQueue.get(i);
            if (qCmd.type == 1) {
               if (qCmd.startOffset <= position && position <= qCmd.startOffset + qCmd.length) {
                  Assert.assertFalse(cmdAdded);
                  qCmd.length += length;
                  cmdAdded = true;
               } else if (qCmd.startOffset > position) {
                  if (!cmdAdded) {
                     BoxesModel.ModificationCommand cmd = new BoxesModel.ModificationCommand();
                     cmd.type = 1;
                     cmd.startOffset = position;
                     cmd.length = length;
                     modificationQueue.add(i, cmd);
                     cmdAdded = true;
                     ++i;
                     ++commands;
                  }

                  qCmd.startOffset += length;
               }
            } else if (qCmd.startOffset + qCmd.length >= position && qCmd.type == 3 && qCmd.startOffset > position) {
               if (!cmdAdded) {
                  BoxesModel.ModificationCommand cmd = new BoxesModel.ModificationCommand();
                  cmd.type = 1;
                  cmd.startOffset = position;
                  cmd.length = length;
                  modificationQueue.add(i, cmd);
                  cmdAdded = true;
                  ++i;
                  ++commands;
               }

               qCmd.startOffset += length;
            }
         }

         if (!cmdAdded) {
            BoxesModel.ModificationCommand cmd = new BoxesModel.ModificationCommand();
            cmd.type = 1;
            cmd.startOffset = position;
            cmd.length = length;
            modificationQueue.add(cmd);
         }

         if (this.batchDepth == 0) {
            this.release();
         }

      }
   }

   /**
    * Marks the replaced span invalid and appends a type 3 command without merging;
    * processModifications later lowers the list refresh position to its start.
    */
   @Override
   public void onReplace(int position, int length) {
      this.acquire();
      synchronized(this.syncLock) {
         synchronized(this) {
            this.invalidRanges.addRange(position, length);
         }

         BoxesModel.ModificationCommand modificationcommand = new BoxesModel.ModificationCommand();
         modificationcommand.type = 3;
         modificationcommand.startOffset = position;
         modificationcommand.length = length;
         this.modificationQueue.add(modificationcommand);
      }

      if (this.batchDepth == 0) {
         this.release();
      }

   }

   /**
    * The new caret steers the update thread's next layout step toward it; the bridge is asked to
    * lay out boxes unless the model is disposed.
    */
   public void setCaretPosition(int position) {
      this.caretPosition = position;
      if (this.documentBridge != null) {
         this.documentBridge.layoutBoxes();
      }

   }

   /**
    * Opens a batch: acquire pauses the update thread, a type 5 marker is queued and batchDepth
    * rises, and no release happens until onBegin brings the depth back to 0.
    */
   @Override
   public void onCommit() {
      this.acquire();
      BoxesModel.ModificationCommand cmd = new BoxesModel.ModificationCommand();
      cmd.type = 5;
      this.modificationQueue.add(cmd);
      ++this.batchDepth;
   }

   // Lets the paused update thread run again.
   private void release() {
      synchronized(this.syncLock) {
         this.modifying = false;
         this.syncLock.notifyAll();
      }
   }

   // Pauses the update thread and waits until its current pass is finished.
   private void acquire() {
      // Setting modifying first makes the update thread park at the top of its next loop instead
      // of starting another pass.
      synchronized(this.syncLock) {
         this.modifying = true;
         this.documentBridge.layoutBoxes();
      }

      // updatePending stays true until the thread parks, so this waits out a pass under way; wait
      // releases syncLock even when held reentrantly, letting the thread clear the flag.
      // Interrupts are swallowed and the wait resumes.
      synchronized(this.syncLock) {
         while(this.updatePending) {
            try {
               this.syncLock.wait();
            } catch (InterruptedException ignored) {
            }
         }

      }
   }

   /**
    * Alternates between applying queued commands and laying out invalid text near the caret. Each
    * pass first waits while modifying is set, signalling it is parked by clearing updatePending,
    * and returns if dispose cleared running. A pass with nothing to do sets modifying itself, so
    * the thread sleeps until the next release.
    */
   private class UpdateThread extends Thread {
      @Override
      public void run() {
         // invalidateAll starts true so notifications after startup reach the next invalid
         // boundary; allLayoutJobsDone is true only after a pass emptied the queue and gates the
         // layout step.
         boolean invalidateAll = true;
         boolean allLayoutJobsDone = false;

         while(true) {
            synchronized(BoxesModel.this.syncLock) {
               while(BoxesModel.this.modifying) {
                  BoxesModel.this.updatePending = false;
                  BoxesModel.this.syncLock.notifyAll();
                  if (!BoxesModel.this.running) {
                     return;
                  }

                  try {
                     BoxesModel.this.syncLock.wait();
                  } catch (Throwable ignored) {
                  }
               }

               if (!BoxesModel.this.running) {
                  break;
               }

               BoxesModel.this.updatePending = true;
            }

            boolean sleep = true;
            synchronized(BoxesModel.this.syncLock) {
               if (!BoxesModel.this.modificationQueue.isEmpty()) {
                  allLayoutJobsDone = false;
               }
            }

            // Layout runs only after a pass emptied the queue, on the invalid range found from the
            // caret.
            if (allLayoutJobsDone) {
               TextRange possiblyInvalidRange = BoxesModel.this.invalidRanges.findRange(BoxesModel.this.caretPosition);
               if (possiblyInvalidRange != null && possiblyInvalidRange.getLength() > 0) {
                  sleep = false;
                  int rangeStart = BoxesModel.this.caretPosition;
                  int invalidRangeStart = possiblyInvalidRange.getStartOffset();
                  int invalidRangeEnd = possiblyInvalidRange.getEnd();
                  // A caret outside the range is clamped into it: for 100..200, caret 50 starts at
                  // 100 and caret 250 at 199.
                  if (!possiblyInvalidRange.containsOffset(rangeStart)) {
                     if (rangeStart < invalidRangeStart) {
                        rangeStart = invalidRangeStart;
                     }

                     if (rangeStart >= invalidRangeEnd) {
                        rangeStart = invalidRangeEnd - 1;
                     }
                  }

                  // The range the bridge returns is removed from invalidRanges under this object's
                  // monitor.
                  TextRange validRange = BoxesModel.this.documentBridge.computeRange(rangeStart, invalidRangeStart, invalidRangeEnd);
                  synchronized(BoxesModel.this) {
                     BoxesModel.this.invalidRanges.removeRange(validRange.getStartOffset(), validRange.getLength());
                  }

                  // While invalidateAll is set, the notification runs to the next invalid boundary
                  // after the laid-out part; reaching the text end caps it there and clears the
                  // flag.
                  invalidateAll |= BoxesModel.this.documentBridge.invalidated;
                  int rangeEnd = validRange.getEnd();
                  if (invalidateAll) {
                     rangeEnd = BoxesModel.this.invalidRanges.findNextBoundary(rangeEnd);
                     if (rangeEnd >= BoxesModel.this.documentLength) {
                        rangeEnd = BoxesModel.this.documentLength;
                        invalidateAll = false;
                     }
                  }

                  BoxesModel.this.notifyListener(validRange.getStartOffset(), rangeEnd);
                  synchronized(BoxesModel.this.syncLock) {
                     BoxesModel.this.syncLock.notifyAll();
                  }
               } else {
                  // Nothing invalid near the caret: layout waits for another pass that empties the
                  // queue, and sleep stays true.
                  allLayoutJobsDone = false;
               }
            }

            synchronized(BoxesModel.this.syncLock) {
               if (!BoxesModel.this.modificationQueue.isEmpty()) {
                  // A pass that changed boxes sets invalidateAll. An emptied queue makes the next
                  // pass run at once to start layout; commands left behind mean an open batch.
                  invalidateAll |= BoxesModel.this.processModifications();
                  if (!BoxesModel.this.modificationQueue.isEmpty()) {
                     allLayoutJobsDone = false;
                  } else {
                     allLayoutJobsDone = true;
                     sleep = false;
                  }
               }

               // Nothing to do: setting modifying parks the thread until a release.
               if (sleep) {
                  BoxesModel.this.modifying = true;
               }
            }
         }

         // Clears updatePending on exit so an acquire still waiting returns.
         synchronized(BoxesModel.this.syncLock) {
            BoxesModel.this.updatePending = false;
            BoxesModel.this.syncLock.notifyAll();
         }
      }
   }

   /**
    * Called from the update thread with the start and end offsets of text whose boxes were laid
    * out.
    */
   public interface BoxesModelListener {
      void onRangeChanged(int rangeStart, int rangeEnd);
   }
}
