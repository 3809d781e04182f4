/*
 * Lays out a stretch of a document, made of plain paragraphs and tables, into boxes for a view of
 * a given pixel width, and reports which text changed. computeRange walks from a start position
 * over whole units. Positions where getLineStart is positive go to wrapTable, and all others go to
 * the LineWrapper. The walk goes forward to textEnd and then backward to textStart. Cell widths
 * are resolved in tenths from table and cell width properties and converted to pixels, and a
 * cell's pixel edge is nudged to match the row above wherever both rows share a border in tenths.
 * layoutCell recurses into nested tables through layoutTable and computeCellWidths, sharing
 * iteratorPath as a stack of box iterators, while cellXOffsets, cellTransXOffsets and cellMargins
 * are scratch state reused between calls.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.layout.geometry.LayoutRect;
import com.lanrobex.office.word.layout.geometry.TextRange;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.RowBox;
import com.lanrobex.office.word.table.TableBox;
import com.lanrobex.office.word.table.TableBox.TableBoxIterator;
import com.lanrobex.office.word.table.TableCellBox;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.render.TableWidths;

import java.util.ArrayList;
import java.util.List;

public class TableWrapper extends BoxProvider {
   /**
    * Box model for the wrap in progress; computeRange reloads it from model before each table, and
    * wrapTable, layoutCell and wrapParagraph read it.
    */
   private BoxesModel wrapContext;
   protected GraphicsContext unitConverter;
   /**
    * Set by layoutBoxes; computeRange clears it on entry and checks it after each paragraph or
    * table, so setting it ends the walk once the unit in progress is done.
    */
   volatile boolean stopRequested;
   protected int viewWidth;
   /**
    * viewWidth converted with pixelsToTenths; whichever setter runs last with a converter present
    * keeps it current.
    */
   protected int viewWidthInTwips;
   private static final int MAX_WRAP_LENGTH = 2048;

   /**
    * Indexed by cell index of the table wrapTable is working on: cellXOffsets holds the running
    * right edge in tenths within its row, and cellTransXOffsets holds the cell's own width in
    * pixels. wrapTable grows both in steps of 64.
    */
   int[] cellXOffsets = new int[64];
   int[] cellTransXOffsets = new int[64];

   /**
    * Width in tenths counted for a cell whose width does not resolve, when computeCellWidths sums
    * the first row and each row.
    */
   private static final int DEFAULT_CELL_WIDTH = 400;
   LineWrapper paragraphWrapper    = new LineWrapper();
   /**
    * Scratch rectangle that layoutCell fills twice per cell, first for padding and then for
    * margins.
    */
   LayoutRect cellMargins = new LayoutRect();

   /**
    * Stack of iterators from the outer table down to the current cell content; layoutTable and
    * layoutCell push on entry and pop on exit, and the paragraph wrapper receives the whole stack.
    */
   List<BoxIterator> iteratorPath = new ArrayList<BoxIterator>();

   @Override
   public void layoutBoxes() {
      // Does no layout itself: it only asks a running computeRange to return early with the range
      // changed so far.
      this.stopRequested = true;
   }

   /**
    * True when an invalid range overlaps the given span, that is, the span still needs layout.
    */
   private boolean isRangeVisible(int startTextOffset, int length) {
      return !this.wrapContext.invalidRanges.isRangeFree(startTextOffset, length);
   }

   public void setUnitConverter(GraphicsContext gc) {
      this.unitConverter = gc;
      // Converted here as well, because setViewWidth skips the conversion while no converter is
      // set.
      this.viewWidthInTwips = this.unitConverter.pixelsToTenths(this.viewWidth);
   }

   public void setViewWidth(int viewWidth) {
      this.viewWidth = viewWidth;
      if(this.unitConverter != null) {
         this.viewWidthInTwips = this.unitConverter.pixelsToTenths(viewWidth);
      }

   }

   @Override
   public TextRange computeRange(int startPos, int textStart, int textEnd) {
      if(this.viewWidth == 0) {
         // With no view width there is nothing to wrap to, so the requested range is returned
         // untouched.
         return new TextRange(textStart, textEnd - textStart);
      } else {
         this.stopRequested = false;
         TextDocument wordDocument = this.getDocument();
         int curPos = startPos;
         boolean goBack = false;
         boolean findStart = true;
         int posOfLastPara = startPos;
         this.invalidated = false;
         int wrappedLength = 0;
         // Running union of changed text; each pass of the loop sets both ends, so these sentinels
         // never reach a returned range.
         int changedStart = 2147483647;
         int changedEnd = -1;

         do {
            if(wordDocument.getLineStart(curPos) > 0) {
               this.wrapContext = this.model.get();
               if(this.wrapContext == null) {
                  return new TextRange();
               }

               // A positive line start at this position is taken as a table; wrapTable handles the
               // span of cells around it.
               TextRange textrange = this.wrapTable(curPos);
               // wrapTable leaves its iterators on iteratorPath, so the path is emptied after
               // every table.
               this.iteratorPath.clear();
               changedStart = Math.min(changedStart, textrange.getStartOffset());
               changedEnd = Math.max(changedEnd, textrange.getEnd());
               if(findStart) {
                  // One before the first unit wrapped: the backward pass starts here once the
                  // forward pass reaches textEnd.
                  posOfLastPara = textrange.getStartOffset() - 1;
                  findStart = false;
               }

               if(!goBack) {
                  curPos = textrange.getEnd();
               } else {
                  // Going backward, the next unit is the one ending just before this one.
                  curPos = textrange.getStartOffset() - 1;
               }

               wrappedLength += textrange.getLength();
            } else {
               // Paragraphs are always wrapped from their property start, even when curPos lies
               // inside them.
               int startOfParagrah = this.getParagraphPropertyStart(curPos);
               this.paragraphWrapper.wrapParagraph(this.model.get(), startOfParagrah, textStart, textEnd, this.viewWidth, this.unitConverter);
               // Row changes are accumulated so a single changed paragraph marks the whole call as
               // invalidated.
               this.invalidated |= this.paragraphWrapper.rowsChanged;
               changedStart = Math.min(changedStart, this.paragraphWrapper.firstRowStartPos);
               changedEnd = Math.max(changedEnd, this.paragraphWrapper.wrappedEndPos);
               wrappedLength += this.paragraphWrapper.paragraphLength;
               if(findStart) {
                  posOfLastPara = startOfParagrah - 1;
                  findStart = false;
               }

               if(!goBack) {
                  curPos = startOfParagrah + this.paragraphWrapper.paragraphLength;
               } else {
                  curPos = startOfParagrah - 1;
               }
            }

            if(goBack) {
               if(curPos < textStart) {
                  // Backward pass has passed textStart, so every unit in the range has been
                  // wrapped.
                  return new TextRange(changedStart, changedEnd - changedStart);
               }
            } else if(curPos >= textEnd) {
               goBack = true;
               curPos = posOfLastPara;
               // If the first unit already began at or before textStart, there is nothing behind
               // it to wrap.
               if(posOfLastPara < textStart) {
                  return new TextRange(changedStart, changedEnd - changedStart);
               }
            }
         } while(!this.stopRequested && wrappedLength < 2048);

         return new TextRange(changedStart, changedEnd - changedStart);
      }
   }

   /**
    * Sizes one cell to cellWidth pixels, sets its padding and margins, then lays out its content
    * rows and nested tables to the width left inside the padding, wrapping only content that
    * overlaps an invalid range.
    */
   private void layoutCell(TableCellBox tablecellbox, int textStartOffset, int tableLevel, int cellWidth) {
      tablecellbox.setWidth(cellWidth);
      TableWidths.fillLargeMargins(textStartOffset, tableLevel, this.cellMargins);
      // Padding must be read from cellMargins now, because fillSmallMargins overwrites the same
      // rectangle for the margins.
      tablecellbox.setPaddingLeft(this.unitConverter.tenthsToPixels(this.cellMargins.left));
      tablecellbox.setPaddingRight(this.unitConverter.tenthsToPixels(this.cellMargins.right));
      tablecellbox.setPaddingTop(this.unitConverter.tenthsToPixels(this.cellMargins.top));
      tablecellbox.setPaddingBottom(this.unitConverter.tenthsToPixels(this.cellMargins.bottom));
      TableWidths.fillSmallMargins(textStartOffset, tableLevel, this.cellMargins);
      tablecellbox.setMarginLeft(this.unitConverter.tenthsToPixels(this.cellMargins.left));
      tablecellbox.setMarginRight(this.unitConverter.tenthsToPixels(this.cellMargins.right));
      tablecellbox.setMarginTop(this.unitConverter.tenthsToPixels(this.cellMargins.top));
      tablecellbox.setMarginBottom(this.unitConverter.tenthsToPixels(this.cellMargins.bottom));
      // Pixel width for content: for example, a 300 pixel cell with 10 pixels of padding each side
      // leaves 280.
      int availableWidth = cellWidth - (tablecellbox.getPaddingLeft() + tablecellbox.getPaddingRight());
      TextDocument wordDocument = this.getDocument();
      BoxIterator cellContentIterator = tablecellbox.findBoxAtTextOffset(0);
      // Pushed for the nested calls below and popped at the end of this method; the push and the
      // pop must stay paired.
      this.iteratorPath.add(cellContentIterator);

      while(cellContentIterator.hasNext()) {
         BaseBox currentBox = cellContentIterator.current();
         if(currentBox instanceof TableBox) {
            int absoluteTextStartOffset = textStartOffset + cellContentIterator.getTextOffset();
            if(this.isRangeVisible(absoluteTextStartOffset, currentBox.getLength())) {
               int boxWidth = currentBox.getWidth();
               int boxHeight = currentBox.getHeight();
               // The nested table is laid out one level deeper, and its size change goes to the
               // iterator as a delta, so a table going from 200x40 to 180x60 yields
               // updateSize(-20, 20).
               this.layoutTable((TableBox)currentBox, absoluteTextStartOffset, tableLevel + 1, availableWidth);
               cellContentIterator.updateSize(currentBox.getWidth() - boxWidth, currentBox.getHeight() - boxHeight);
            }

            cellContentIterator.next();
            int tablePathSize = this.iteratorPath.size() - 1;
            // Puts this cell's iterator back on top of the path if nested work left a different
            // entry there.
            if(cellContentIterator != this.iteratorPath.get(tablePathSize)) {
               this.iteratorPath.set(tablePathSize, cellContentIterator);
            }
         } else {
            if(!(currentBox instanceof RowBox)) {
               // Any box that is neither a nested table nor a paragraph row ends the cell's
               // content.
               break;
            }

            int cellContentBoxStartTextOffset = cellContentIterator.getTextOffset();
            // Paragraph length is the run length of paragraph properties at the absolute offset.
            int paragraphLen = wordDocument.countAt(textStartOffset + cellContentBoxStartTextOffset, PropertyType.paragraphProperties);
            if(this.isRangeVisible(textStartOffset + cellContentBoxStartTextOffset, paragraphLen)) {
               // This branch does not advance the iterator itself; wrapParagraphWithPath gets
               // iteratorPath, whose top entry is this iterator.
               this.wrapParagraph(textStartOffset + cellContentBoxStartTextOffset, availableWidth);
            } else {
               cellContentIterator.next();
            }
         }
      }

      this.iteratorPath.remove(this.iteratorPath.size() - 1);
   }

   private void wrapParagraph(int startTextOffset, int wrapWidth) {
      // Wraps the whole paragraph (text range 0 to the largest int) at the given pixel width,
      // working on the shared iteratorPath, and folds its row-change flag into invalidated.
      this.paragraphWrapper.wrapParagraphWithPath(this.wrapContext, startTextOffset, 0, 2147483647, wrapWidth, this.unitConverter, this.iteratorPath);
      this.invalidated |= this.paragraphWrapper.rowsChanged;
   }

   /**
    * Lays out a nested table: widths for all cells come from computeCellWidths, each visible cell
    * is laid out through layoutCell, and row heights are refreshed whenever the iterator moves to
    * a new row.
    */
   private void layoutTable(TableBox tablebox, int startTextOffset, int tableLevel, int wrapWidth) {
      TableBoxIterator tableboxiterator = (TableBoxIterator)tablebox.getBoxAtTextOffset(0);
      this.iteratorPath.add(tableboxiterator);
      int cellIndex = 0;
      int[] cellWidths = this.computeCellWidths(tablebox, startTextOffset, tableLevel, wrapWidth);
      int rowIndex = 0;
      while(tableboxiterator.hasNext()) {
         TableCellBox tablecellbox = (TableCellBox)tableboxiterator.current();
         int cellStartTextOffset = startTextOffset + tableboxiterator.getTextOffset();
         // continuation cells of a vertical merge are skipped
         if((!tablecellbox.isMerged() || tablecellbox.getStartColumn() == cellIndex) && this.isRangeVisible(cellStartTextOffset, tablecellbox.getLength())) {
            this.layoutCell(tablecellbox, cellStartTextOffset, tableLevel, cellWidths[cellIndex]);
            // The width delta is fixed at -1 and the height delta at 0.
            tableboxiterator.updateSize(-1, 0);
         }
         cellIndex++;
         tableboxiterator.nextCell();
         int _rowIndex;
         if(!tableboxiterator.hasNext()) {
            // At the end rowIndex becomes -1, which forces the last row's height to be updated
            // too.
            _rowIndex = -1;
         } else {
            _rowIndex = tablebox.rowOf(tableboxiterator);
         }
         if(_rowIndex != rowIndex) {
            tablebox.updateRowHeight(rowIndex);
            rowIndex = _rowIndex;
         }
      }
      this.iteratorPath.remove(this.iteratorPath.size() - 1);
   }

   /**
    * Returns one pixel width per cell index. Widths are resolved in tenths, scaled down when the
    * first row is wider than the wrap width, and unresolved cells get an even share of the widest
    * row. Finally each row's pixel edges are aligned to the row above.
    */
   private int[] computeCellWidths(TableBox tablebox, int startTextOffset, int tableLevel, int wrapWidth) {
      TextDocument textDocument = this.getDocument();
      int numOfCells = tablebox.getCellCount();
      int[] cellWidth = new int[numOfCells];
      // Table preferred width is the table property with key 1000 at this offset and nesting
      // level; it may be null.
      PreferredWidth widthproperty = (PreferredWidth)textDocument.getRunRange(startTextOffset, tableLevel, PropertyType.tableProperties).getProperty(1000);
      int wrapWidthInTwips = this.unitConverter.pixelsToTenths(wrapWidth);
      int cellIndex = 0;
      int rowIndex = 0;
      int cellIndex1 = 0;
      int maxRowWidth = 0;
      TableBoxIterator tableboxiterator = tablebox.iterator(0);
      double ratio = 1.0D;
      //表格总宽不一致时需要变换
      if (widthproperty != null && widthproperty.getType() == 1) {
    	  TableBoxIterator tmpTableBoxIterator = (TableBoxIterator) tableboxiterator.getIteratorAtTextOffset();
    	  // Only the first row is measured. For example, a wrap width of 6000 tenths and two cells
    	  // of 4000 give a total of 8000, so ratio becomes 0.75 and every resolved width is scaled
    	  // by it.
    	  final int length = tablebox.rowCells[0].length;
    	  int totalWidth = 0;
    	  for (int index = 0; index < length; ++index) {
    		  tmpTableBoxIterator.nextCell();
    		  PreferredWidth cellWidthProperty = TableWidths.getCellProperties(textDocument,
                          tmpTableBoxIterator.getTextOffset() + startTextOffset, tableLevel);
    		  int  tmpWidth=TableWidths.resolveCellWidth(cellWidthProperty, widthproperty, wrapWidthInTwips);
    		  if(tmpWidth<0){
    			  totalWidth+=DEFAULT_CELL_WIDTH;
    		  }else{
    			  totalWidth+=tmpWidth;
    		  }
    	  }
    	  
    	  if (totalWidth > wrapWidthInTwips) { //超过屏幕宽度
    		  ratio = wrapWidthInTwips * 1.0 / totalWidth; //比例
    	  }
    	}
      
      // Each cell's width is resolved in tenths as it is passed, and a row is only scaled and
      // summed when the first cell of the next row shows up.
      while(tableboxiterator.hasNext()) {//loop by each cell
         int _rowIndex = tablebox.rowOf(tableboxiterator); 
         if(_rowIndex != rowIndex) { //a new row starts: finish the previous row
            int tmpRowWidth = 0;
            for(; cellIndex1 < cellIndex; cellIndex1++) {//scale the previous row's widths and sum them
               // A negative width means the width did not resolve; a merged cell then takes the
               // width of the cell at its start column.
               if(cellWidth[cellIndex1] < 0) {
                  TableCellBox tmpTableCellBox = tablebox.getCell(cellIndex1);
                  if(tmpTableCellBox.isMerged()) {
                     int beginVMergeTableCellIndex = tmpTableCellBox.getStartColumn();
                     int actualCellWidth = cellWidth[beginVMergeTableCellIndex];
                     cellWidth[cellIndex1] = actualCellWidth;
                     tmpRowWidth += actualCellWidth;
                  } else {
                     // An unresolved unmerged cell stays negative but counts as 400 times ratio
                     // toward the row width; with ratio 0.75, a row of 3000, unresolved and 1500
                     // sums to 4800.
                     tmpRowWidth = (int)(tmpRowWidth + DEFAULT_CELL_WIDTH*ratio);
                  }
               } else {//scale the cell width
                  cellWidth[cellIndex1] = (int) (cellWidth[cellIndex1]*ratio);
                  tmpRowWidth += cellWidth[cellIndex1];
               }
            }
            if(tmpRowWidth > maxRowWidth) {
               maxRowWidth = tmpRowWidth;
            }
            rowIndex = _rowIndex;
            cellIndex1 = cellIndex;
         }
         tableboxiterator.nextCell();
         PreferredWidth cellWidthProperty = TableWidths.getCellProperties(textDocument,tableboxiterator.getTextOffset() + startTextOffset, tableLevel);
         cellWidth[cellIndex] = TableWidths.resolveCellWidth(cellWidthProperty, widthproperty, wrapWidthInTwips);
         cellIndex++;
      }
      // The last row never meets a row change inside the loop, so it is scaled and summed here the
      // same way.
      int lastRowWidth = 0;
      for(; cellIndex1 < cellIndex; cellIndex1++) {//for last row
         if(cellWidth[cellIndex1] < 0) {
            TableCellBox tmpTableCellBox = tablebox.getCell(cellIndex1);
            if(tmpTableCellBox.isMerged()) {
               int beginVMergeTableCellIndex = tmpTableCellBox.getStartColumn();
               int actualCellWidth = cellWidth[beginVMergeTableCellIndex];
               cellWidth[cellIndex1] = actualCellWidth;
               lastRowWidth += actualCellWidth;
            } else {
               lastRowWidth = (int)(lastRowWidth + DEFAULT_CELL_WIDTH*ratio);
            }
         } else {
            cellWidth[cellIndex1] = (int) (cellWidth[cellIndex1]*ratio);
            lastRowWidth += cellWidth[cellIndex1];
         }
      }
      if(lastRowWidth > maxRowWidth) {
         maxRowWidth = lastRowWidth;
      }
      // Second pass, row by row: converts resolved widths to pixels, gives unresolved cells their
      // share, and records cumulative right edges in tenths for the alignment step.
      cellIndex1 = 0;
      int cellIndex2 = 0;
      rowIndex = 0;
      int negativeCells = 0;
      int withDataCellWidth = 0;
      int[] cellXOffsetsOld = new int[64];
      int[] cellXOffsetsNew = new int[64];
      int preRowCellIndexBegin=0;
      int tmpCellWidthAT;
      for(; cellIndex1 < numOfCells; cellIndex1++) {
         int _rowIndex = tablebox.rowOfCell(cellIndex1);
         if(rowIndex != _rowIndex) {
            tmpCellWidthAT = 0;
            if(negativeCells > 0) {
               // Unresolved cells split what the widest row leaves over: with maxRowWidth 4800 and
               // 4500 resolved, one such cell gets 300, which is raised to the 400 minimum before
               // conversion.
               int advCellWidth = (maxRowWidth - withDataCellWidth) / negativeCells;
               if(advCellWidth < 400) {
                  advCellWidth = 400;
               }
               tmpCellWidthAT = (int)this.unitConverter.tenthsToPixels(advCellWidth);
            }

            int tmpCellIndex = cellIndex2;
            // Cells of the finished row are still in tenths at this point, so withDataCellWidth
            // and maxRowWidth stay in the same unit.
            for(; cellIndex2 < cellIndex1; cellIndex2++) {
               if (cellWidth[cellIndex2] >= 0) {
                  cellWidth[cellIndex2] = (int)this.unitConverter.tenthsToPixels(cellWidth[cellIndex2]);
               } else {
                  cellWidth[cellIndex2] = tmpCellWidthAT;
               }
            }

            if (rowIndex > 0) {
               // line up borders that coincide with the previous row's borders
               int sumCellXOffsetOld = 0;
               int sumCellXOffsetNew = 0;
               int sumCellTransXOffsetOld = 0;
               int sumCellTransXOffsetNew = 0;
               int preRowCellIndex = 0;
               int currentRowCellIndex = 0;
               // Walks both rows' edges, comparing tenths edges for alignment and pixel sums for
               // progress. For example, an earlier row of 1000 and 1000 tenths at 67 pixels each
               // meets a single 2000 tenths cell at 133 pixels: once both tenths edges reach 2000,
               // the pixel sums 134 and 133 differ, so the single cell is widened by 1 to 134.
               while (preRowCellIndex < tmpCellIndex-preRowCellIndexBegin
                     || currentRowCellIndex < cellIndex2-tmpCellIndex) {
                  if (sumCellXOffsetOld == sumCellXOffsetNew) {
                     if(sumCellTransXOffsetOld == sumCellTransXOffsetNew) {
                        sumCellXOffsetOld = cellXOffsetsOld[preRowCellIndex];
                        sumCellXOffsetNew = cellXOffsetsNew[currentRowCellIndex];
                        sumCellTransXOffsetOld
                              += cellWidth[preRowCellIndex + preRowCellIndexBegin];
                        sumCellTransXOffsetNew
                              += cellWidth[currentRowCellIndex + tmpCellIndex];
                        ++preRowCellIndex;
                        ++currentRowCellIndex;
                     } else if (sumCellTransXOffsetOld > sumCellTransXOffsetNew) {
                        int distance = sumCellTransXOffsetOld - sumCellTransXOffsetNew;
                        // The shared border is in the same place in tenths, so the current row's
                        // last visited cell takes up the pixel rounding difference.
                        cellWidth[currentRowCellIndex + tmpCellIndex-1] += distance;
                        sumCellTransXOffsetNew += distance;
                     } else {
                        int distance = sumCellTransXOffsetNew - sumCellTransXOffsetOld;
                        cellWidth[currentRowCellIndex + tmpCellIndex-1] -= distance;
                        sumCellTransXOffsetNew -= distance;
                     }
                  } else if (sumCellTransXOffsetOld > sumCellTransXOffsetNew) {
                     sumCellXOffsetNew = cellXOffsetsNew[currentRowCellIndex];
                     sumCellTransXOffsetNew
                           += cellWidth[currentRowCellIndex + tmpCellIndex];
                     ++currentRowCellIndex;
                  } else {
                     sumCellXOffsetOld = cellXOffsetsOld[preRowCellIndex];
                     sumCellTransXOffsetOld
                           += cellWidth[preRowCellIndex + preRowCellIndexBegin];
                     ++preRowCellIndex;
                  }
               }
               // The row just finished becomes the earlier row for the next comparison.
               preRowCellIndexBegin=tmpCellIndex;
            }

            // Swapping makes the finished row's edges the earlier row's edges, and the other array
            // is reused for the next row.
            int[] temp = cellXOffsetsOld;
            cellXOffsetsOld = cellXOffsetsNew;
            cellXOffsetsNew = temp;
            rowIndex = _rowIndex;
            cellIndex2 = cellIndex1;
            withDataCellWidth = 0;
            negativeCells = 0;
         }

         if(cellWidth[cellIndex1] < 0) {
            ++negativeCells;
         } else {
            withDataCellWidth += cellWidth[cellIndex1];
         }

         // Running right edge in tenths for each position in the row; unresolved cells add nothing
         // to it.
         cellXOffsetsNew[cellIndex1 - cellIndex2] = withDataCellWidth;
      }
      // The last row is finished after the loop, in the same way as the rows above.
      tmpCellWidthAT=0;
      if(negativeCells > 0) {
         int advCellWidth = (maxRowWidth - withDataCellWidth) / negativeCells;
         if(advCellWidth < 400) {
            advCellWidth = 400;
         }
         tmpCellWidthAT = (int)this.unitConverter.tenthsToPixels(advCellWidth);
      }
      int tmpCellIndex = cellIndex2;
      for(; cellIndex2 < numOfCells; cellIndex2++) {
         if (cellWidth[cellIndex2] >= 0) {
            cellWidth[cellIndex2] = (int)this.unitConverter.tenthsToPixels(cellWidth[cellIndex2]);
         } else {
            cellWidth[cellIndex2] = tmpCellWidthAT;
         }
      }
      // Same alignment of the last row against the row before it.
      int sumCellXOffsetOld = 0;
      int sumCellXOffsetNew = 0;
      int sumCellTransXOffsetOld = 0;
      int sumCellTransXOffsetNew = 0;
      int preRowCellIndex = 0;
      int currentRowCellIndex = 0;
      while (preRowCellIndex < tmpCellIndex-preRowCellIndexBegin
            || currentRowCellIndex < cellIndex2-tmpCellIndex) {
         if (sumCellXOffsetOld == sumCellXOffsetNew) {
            if(sumCellTransXOffsetOld == sumCellTransXOffsetNew) {
               sumCellXOffsetOld = cellXOffsetsOld[preRowCellIndex];
               sumCellXOffsetNew = cellXOffsetsNew[currentRowCellIndex];
               sumCellTransXOffsetOld
                     += cellWidth[preRowCellIndex + preRowCellIndexBegin];
               sumCellTransXOffsetNew
                     += cellWidth[currentRowCellIndex + tmpCellIndex];
               ++preRowCellIndex;
               ++currentRowCellIndex;
            } else if (sumCellTransXOffsetOld > sumCellTransXOffsetNew) {
               int distance = sumCellTransXOffsetOld - sumCellTransXOffsetNew;
               cellWidth[currentRowCellIndex + tmpCellIndex-1] += distance;
               sumCellTransXOffsetNew += distance;
            } else {
               int distance = sumCellTransXOffsetNew - sumCellTransXOffsetOld;
               cellWidth[currentRowCellIndex + tmpCellIndex-1] -= distance;
               sumCellTransXOffsetNew -= distance;
            }
         } else if (sumCellTransXOffsetOld > sumCellTransXOffsetNew) {
            sumCellXOffsetNew = cellXOffsetsNew[currentRowCellIndex];
            sumCellTransXOffsetNew
                  += cellWidth[currentRowCellIndex + tmpCellIndex];
            ++currentRowCellIndex;
         } else {
            sumCellXOffsetOld = cellXOffsetsOld[preRowCellIndex];
            sumCellTransXOffsetOld
                  += cellWidth[preRowCellIndex + preRowCellIndexBegin];
            ++preRowCellIndex;
         }
      }
      return cellWidth;
   }

   public GraphicsContext getUnitConverter() {
      return this.unitConverter;
   }

   /**
    * Resolves one top-level cell's width in tenths against the view width and records its running
    * right edge in cellXOffsets. It returns the cell width in pixels and stores it in
    * cellTransXOffsets; a width that does not resolve becomes two thirds of the view width, for
    * example 600 pixels for a 900 pixel view.
    */
   private int computeCellWidth(TableBox tablebox, int tableBoxStartTextOffset, ElementProperties tableProps, TableCellBox cellBox, int absoluteStartTextOffset) {
	   PreferredWidth tableWidthProp = (PreferredWidth)tableProps.getProperty(1000);
       PreferredWidth cellWidthProp = TableWidths.getCellProperties(this.getDocument(), absoluteStartTextOffset, 1);
       int cellWidth = TableWidths.resolveCellWidth(cellWidthProp, tableWidthProp, this.viewWidthInTwips);
       int tmpCellIndex = cellBox.getIndex();
       // The running edge restarts at the first cell of each row and otherwise adds to the
       // previous cell's edge, so it relies on that cell having been computed first.
       if(tablebox.startsRow(cellBox)) {
        	 this.cellXOffsets[tmpCellIndex] = cellWidth;
       }else {
             this.cellXOffsets[tmpCellIndex] = this.cellXOffsets[tmpCellIndex - 1] + cellWidth;
       }
       
       if(cellWidth < 0) {
           cellWidth = (this.viewWidth << 1) / 3;
       } else {
           cellWidth = (int)this.unitConverter.tenthsToPixels(cellWidth);
       }
       this.cellTransXOffsets[tmpCellIndex] = cellWidth;

       return cellWidth;
   }

   /**
    * Lays out the span of cells around cp in the top-level table at that position and returns the
    * text range of that span. Only cells overlapping an invalid range are laid out, but every
    * cell's length is counted, and the table's size change is reported to its parent iterator.
    */
   public TextRange wrapTable(int cp) {
      BoxIterator baseboxIterator = this.wrapContext.rootBox.getBoxAtTextOffset(cp);
      TableBox tablebox = (TableBox)baseboxIterator.current();
      int cellsTotal = tablebox.getCellCount();
      // Grows both offset arrays in steps of 64 until they hold every cell: 150 cells take them
      // from 64 to 128 to 192, keeping the existing entries.
      if(cellsTotal > this.cellXOffsets.length) {
    	  int tmpLength = this.cellXOffsets.length;
         while(tmpLength < cellsTotal) tmpLength += 64;
         int[] tmpTopCellXOffset = new int[tmpLength];
         System.arraycopy(this.cellXOffsets, 0, tmpTopCellXOffset, 0, this.cellXOffsets.length);
         this.cellXOffsets = tmpTopCellXOffset;
         int[] tmpTopCellTransXOffset = new int[tmpLength];
         System.arraycopy(this.cellTransXOffsets, 0, tmpTopCellTransXOffset, 0, this.cellTransXOffsets.length);
         this.cellTransXOffsets = tmpTopCellTransXOffset;
      }
      int tableWidth = tablebox.getWidth();
      int tableHeight = tablebox.getHeight();
      int tableBoxStartTextOffset = baseboxIterator.getTextOffset();
      // This entry and the cell iterator pushed below are not popped here; computeRange clears
      // iteratorPath after each call.
      this.iteratorPath.add(baseboxIterator);
      int textOffsetRelativeToBoxStartPosition = cp - tableBoxStartTextOffset;
      // Table properties are read at the table's last character, at nesting level 1.
      ElementProperties tableProps = this.getDocument().getRunRange(tablebox.getLength() + tableBoxStartTextOffset - 1, 1, PropertyType.tableProperties);
      TableBoxIterator cellBoxIterator = (TableBoxIterator)tablebox.getBoxAtTextOffset(textOffsetRelativeToBoxStartPosition);
      IntHolder firstCellPositionInRow = new IntHolder();
      IntHolder lastCellPositionInRow = new IntHolder();
      // Fills the first and last cell positions of the span containing cp; the loop below covers
      // exactly that inclusive range.
      tablebox.getSpanBounds(cellBoxIterator, firstCellPositionInRow, lastCellPositionInRow);
      TableBoxIterator cellIterator = tablebox.iterator(firstCellPositionInRow.value);
      this.iteratorPath.add(cellIterator);
      cellIterator.current();
      int textOffsetInCell = cellIterator.getTextOffset();
      int textLength = 0;
      int rowIndex = tablebox.rowOf(cellIterator);
      while(cellIterator.hasNext() && cellIterator.nextIndex() <= lastCellPositionInRow.value) {
         // The position nextIndex reports is used as this cell's index into the offset arrays.
         int nextCellIndex = cellIterator.nextIndex();
         TableCellBox tableCellBox = (TableCellBox)cellIterator.current();
		 int absoluteStartTextOffset = tableBoxStartTextOffset + cellIterator.getTextOffset();
		 if(this.isRangeVisible(absoluteStartTextOffset, tableCellBox.getLength())) {
			int availCellWidth;
			// A continuation cell of a merge is not laid out; it copies both offsets from the cell
			// at its start column.
			if(tableCellBox.isMerged() && tableCellBox.getStartColumn() != nextCellIndex) {
				int beginVMergeTableCellIndex = tableCellBox.getStartColumn();
			   this.cellXOffsets[nextCellIndex] = this.cellXOffsets[beginVMergeTableCellIndex];
			   this.cellTransXOffsets[nextCellIndex] = this.cellTransXOffsets[beginVMergeTableCellIndex];
			}else{
			   computeCellWidth(tablebox,tableBoxStartTextOffset,tableProps,tableCellBox,absoluteStartTextOffset);
			   // The row above may have been computed earlier in this call or left in the arrays
			   // by an earlier one. Walking both rows by index, up to this cell, whenever the
			   // tenths edges match but the pixel sums differ, the current row's cell just passed
			   // absorbs the difference; this is the same rounding alignment as in
			   // computeCellWidths.
			   if (rowIndex > 0) {
			   // line up borders that coincide with the previous row's borders
			   int preRowIndexBegin=tablebox.rowCells[rowIndex-1][0];
			   int preRowIndexEnd   =preRowIndexBegin + tablebox.rowCells[rowIndex-1].length;
			   int curRowIndexBegin=tablebox.rowCells[rowIndex][0];
			   int curRowIndexEnd   =curRowIndexBegin + tablebox.rowCells[rowIndex].length;
			   int sumCellTransXOffsetOld=0;
			   int sumCellTransXOffsetNew=0;
			   while (	(preRowIndexBegin<preRowIndexEnd && curRowIndexBegin<curRowIndexEnd )
					    && curRowIndexBegin<=nextCellIndex) {
			   if (cellXOffsets[preRowIndexBegin] == cellXOffsets[curRowIndexBegin]) {
			            if(sumCellTransXOffsetOld==sumCellTransXOffsetNew) {
			            	sumCellTransXOffsetOld+=cellTransXOffsets[preRowIndexBegin];
			                sumCellTransXOffsetNew               +=cellTransXOffsets[curRowIndexBegin];
			                ++preRowIndexBegin;
			                ++curRowIndexBegin;
			            } else if (sumCellTransXOffsetOld>sumCellTransXOffsetNew){
			                int distance = sumCellTransXOffsetOld-sumCellTransXOffsetNew;
			                cellTransXOffsets[curRowIndexBegin-1]+=distance;
			                sumCellTransXOffsetNew += distance;
			            } else {
			            	int distance = sumCellTransXOffsetNew -sumCellTransXOffsetOld;
			                cellTransXOffsets[curRowIndexBegin-1] -= distance;
			                sumCellTransXOffsetNew -= distance;
			             }
			            } else if (cellXOffsets[preRowIndexBegin] > cellXOffsets[curRowIndexBegin]) {
			            	sumCellTransXOffsetNew+=cellTransXOffsets[curRowIndexBegin];
			            	++curRowIndexBegin;
			            } else {
			            	sumCellTransXOffsetOld += cellTransXOffsets[preRowIndexBegin];
			            	++preRowIndexBegin;
			            }
			         }
			    }
			   // The width passed on includes any adjustment made while aligning to the row above.
			   availCellWidth = cellTransXOffsets[nextCellIndex];
			   this.layoutCell(tableCellBox, absoluteStartTextOffset, 1, availCellWidth);
			   cellIterator.updateSize(-1, 0);
			}
		 }
		 // Cells that are not laid out still count toward the returned length, so the range spans
		 // the whole span of cells.
		 textLength += tableCellBox.getLength();
         cellIterator.nextCell();
         int m_rowIndex;
         if(!cellIterator.hasNext()) {
            m_rowIndex = -1;
         } else {
            m_rowIndex = tablebox.rowOf(cellIterator);
         }

         // When the row changes or the cells run out, the finished row's height is updated.
         if(m_rowIndex != rowIndex) {
            tablebox.updateRowHeight(rowIndex);
            rowIndex = m_rowIndex;
         }
      }

      // The parent iterator receives the change in table size from before the layout, as a width
      // and height delta.
      baseboxIterator.updateSize(tablebox.getWidth() - tableWidth, tablebox.getHeight() - tableHeight);
      // The range starts at the first cell of the span, relative to the table start, and covers
      // the lengths of all cells in the span.
      return new TextRange(textOffsetInCell + tableBoxStartTextOffset, textLength);
   }
}
