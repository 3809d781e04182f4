/*
 * Lays out a table as one flat, ordered list of cell boxes grouped into rows, and maps between
 * cell indices, rows, pixel positions and text offsets. addCell and endRow build rowCells so that
 * each row lists ascending cell indices, and rowOfCell binary-searches the first entry of each
 * row. Row heights, row widths, row text lengths, the table width and the total text length are
 * cached, with -1 meaning unknown, and are recomputed on demand. Cells of a vertical merge share
 * one MergeRange, and several width and height queries substitute the range's first cell for the
 * covered ones. TableBoxIterator walks cells with a running text offset, and SpanIterator walks a
 * rectangular selection row by row.
 */
package com.lanrobex.office.word.table;

import android.util.Log;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.PropertyType;

import java.util.ListIterator;
import java.util.Vector;

public class TableBox extends BaseBox {
	/**
	 * Minimum length of the scratch arrays used by the two link methods; linkBufferSize raises it
	 * to one more than the longest row.
	 */
	private static final int DEFAULT_SIZE = 64;

	/**
	 * Pixel offset of a cell from the table's top-left corner, filled in by getCellCoords.
	 */
	public static class CellCoords {
		public int x = 0;
		public int y = 0;
	}

	/**
	 * Largest row width, or -1 when unknown; getWidth recomputes it and invalidateRowWidth resets
	 * it.
	 */
	private int cachedWidth = -1;

	/**
	 * Whenever a row is added, the per-row arrays are reallocated to exactly this many entries.
	 */
	public int rowCount = 0;
	/**
	 * Per-row caches indexed by row; a width of -1, or a text length of -1 or 0, makes the getters
	 * recompute that row.
	 */
	private int[] rowHeights = null;
	private int[] rowWidths = null;
	private int[] rowTextLengths = null;

	/**
	 * For each row, the cell indices it holds. rowOfCell searches the first entries, so they must
	 * rise from row to row.
	 */
	public int[][] rowCells = null;
	/**
	 * Every range created through addMergeRange; shiftMergeRanges walks them when a cell is
	 * inserted so their stored indices stay aligned with cells.
	 */
	protected Vector<MergeRange> mergeRanges = null;
	/**
	 * All cell boxes in reading order, row after row. A box's position here is its cell index,
	 * mirrored in its indexInTable field.
	 */
	protected Vector<TableCellBox> cells = null;
	/**
	 * Summed text length of all cells, or -1 until getLength computes it; the iterator adjusts it
	 * in place when cells change length.
	 */
	protected int textLength = -1;
	/**
	 * Index at which the next addCell inserts; -1 makes addCell do nothing.
	 */
	protected int currentCell = 0;
	/**
	 * When true, the next addCell opens a new row instead of joining the row of currentCell;
	 * endRow sets it.
	 */
	protected boolean rowClosed = true;

	/**
	 * Inserts a table cell at the current cell position
	 */
	public void addCell(TableCellBox cellbox) {
		// Three cases follow: an open row, where the cell joins the row of currentCell; a closed
		// row, where the cell starts a new row after the row of the previous cell; and no rows
		// yet, where only index 0 can start the table.
		if(currentCell != -1) {

			if(rowCells != null) {
				if (!rowClosed) {

					int row = 0;
					
					if(currentCell > 0) {
						// rowOfCell picks the last row whose first index is at most currentCell,
						// so an index just past the end lands in the last row. Example: rows [0,1]
						// and [2] with currentCell 3 give row 1.
						row = rowOfCell(currentCell);
					}

					// The ranges are shifted before the insert so that stored indices from
					// currentCell on move up by one and keep naming the same boxes.
					shiftMergeRanges(currentCell, 1);
					
					cells.add(currentCell, cellbox);
					
					// Entries below currentCell are copied, entries at or above it are bumped by
					// one and moved one slot right, and currentCell is placed where the equal
					// entry was, or appended when none matched. Example: row [4,5,6] with
					// currentCell 5 becomes [4,5,6,7]; row [4,5] with currentCell 6 becomes
					// [4,5,6].
					int[] buf = new int[rowCells[row].length + 1];
					int k;
					boolean f = false;
					for (k = 0; k < rowCells[row].length; k++) {
						if (rowCells[row][k] >= currentCell) {
							if (rowCells[row][k] != currentCell) {
								buf[k + 1] = rowCells[row][k] + 1;
							}
							else {
								buf[k] = currentCell;
								buf[k + 1] = rowCells[row][k] + 1;
								f = true;
							}
						}
						else {
							buf[k] = rowCells[row][k];
						}
					}
					if (!f) {
						buf[rowCells[row].length] = currentCell;
					}
					cellbox.indexInTable = currentCell;
					rowCells[row] = buf;
					// Every later row holds indices after the inserted cell, so each entry moves
					// up by one to stay in step with cells.
					for (int r = row + 1; r < rowCount; r++) {
						for (int m = 0; m < rowCells[r].length; m++) {
							rowCells[r][m]++;
						}
					}
					currentCell++;
				}
				else {
					// The new one-cell row goes right after the row holding the previous cell, or
					// first when currentCell is 0.
					int row = 0;
					if(currentCell > 0) {
						row = rowOfCell(currentCell - 1) + 1;
					}
					
					int[] rows = new int[1];
					shiftMergeRanges(currentCell, 1);
					
					cells.add(currentCell, cellbox);
					rows[0] = currentCell;
					// Rows above `row` are copied in place and rows from `row` on move down one
					// slot, which leaves slot `row` for the new single-cell row. The new row
					// starts with height and width 0.
					int[][] buf = new int[rowCount + 1][];
					int[] heights = new int[rowCount + 1];
					int[] widths = new int[rowCount + 1];
					int[] textLengths = new int[rowCount + 1];
					for (int k = 0; k < rowCount; k++) {
						if (k >= row ) {
							if(k == row) {
								buf[k] = rows;
								buf[k + 1] = rowCells[k];
								heights[k + 1] = rowHeights[k];
								widths[k + 1] = rowWidths[k];
								textLengths[k] = -1;
							} else {
								buf[k + 1] = rowCells[k];
								heights[k + 1] = rowHeights[k];
								widths[k + 1] = rowWidths[k];
								textLengths[k + 1] = -1;
							}
						}
						else {
							buf[k] = rowCells[k];
							heights[k] = rowHeights[k];
							widths[k] = rowWidths[k];
							textLengths[k] = -1;
						}
					}
					// When the new row comes after every existing row, the loop never reaches k ==
					// row, so the row is placed here.
					if(row == rowCount) {
						buf[row] = rows;
					}
					rowCount++;
					rowCells = buf;
					rowHeights = heights;
					rowWidths = widths;
					rowTextLengths = textLengths;
					cellbox.indexInTable = currentCell;
					currentCell++;
					// The new row stays open, so the following addCell calls join it until endRow
					// closes it.
					rowClosed = false;
				}
			} else {
				// With no rows yet, only currentCell 0 creates the table; any other position is
				// ignored.
				if (currentCell == 0) {
					rowCells = new int[1][1];
					rowHeights = new int[1];
					rowWidths = new int[1];
					rowTextLengths = new int[1];
					rowTextLengths[0] = -1;
					rowCount = 1;
					rowCells[0][0] = 0;
					cells = new Vector<TableCellBox>();
					cells.add(0, cellbox);
					currentCell++;
					rowClosed = false;
					cellbox.indexInTable = 0;
				}
			}
		}
	}

	/**
	 * Sets the current cell, the next added cell will be inserted at this position
	 * @param aIterator iterator giving the position, or null to start at the first cell
	 */
	public void setCurrentIterator(TableBoxIterator aIterator) {
		if(aIterator != null) {
			currentCell = aIterator.cellIndex;
		} else {
			currentCell = 0;
		}
	}
	
	@Override
	public void validate() {
		
		// Each cell is validated row by row while the row height (tallest cell), the row width
		// (covered merged cells counting the start cell's width) and the total text length are
		// summed and compared with the cached values.
		int i = 0;
		int j = 0;
		int k = 0;
		for (i = 0; i < rowCells.length; i++) {
			int h = 0;
			int l = 0;
			int[] buf = rowCells[i];
			for (int m = 0; m < buf.length; m++) {
				int n = buf[m];
				TableCellBox cell = cells.get(n);
				cell.validate();
				h = Math.max(h, cell.getHeight());
				if (l != -1) {
					if(cell.isMerged() && cell.getStartColumn() != n) {
						l += cells.get(cell.getStartColumn()).getWidth();
					} else {
						l += cell.getWidth();
					}
				}
				j += cell.getLength();
			}
			if (rowHeights[i] != h || rowWidths[i] != l) {
				return;
			}
			k = Math.max(k, l);
		}
		if (cachedWidth != -1 && k != cachedWidth || j == textLength) {
			return;
		}
	}

	@Override
	protected void clear() {
		// Only the cell and merge-range lists are released; rowCells, the row caches and rowCount
		// keep their values.
		if(mergeRanges != null) {
			mergeRanges.clear();
			mergeRanges = null;
		}
		if(cells != null) {
			cells.clear();
			cells = null;
		}
	}
	
	/**
	 * Close the current row, the new cell insertion will go into the next row
	 */
	public void endRow() {
		// If currentCell lies inside its row, the row is split: cells before currentCell stay and
		// the rest form a new row below. If currentCell is past the row's last cell, the row is
		// only marked closed. Example: row [3,4,5] with currentCell 5 gives delta 2 and splits
		// into [3,4] and [5]; with currentCell 6, delta 3 equals the row length, so rowClosed
		// becomes true.
		if(currentCell >= 0) {
			int row = rowOfCell(currentCell);
			if (row != -1) {
				int i = rowCells[row][0];
				int delta = currentCell - i;
				if(delta > 0) {
					if(delta != rowCells[row].length) {
						// After a split the row stays open, so the next addCell joins the row that
						// holds currentCell.
						rowClosed = false;
						int[][] buf = new int[rowCount + 1][];
						int[] heights = new int[rowCount + 1];
						int[] widths = new int[rowCount + 1];
						int[] textLengths = new int[rowCount + 1];
						for (int k = 0; k < rowCount; k++) {
							if (k >= row) {
								if(k == row) {
									// Both halves of the split start with height and width 0 in
									// the new arrays; rows below shift down one slot with their
									// cached values.
									textLengths[k] = -1;
									int[] arr = new int[delta];
									int m;
									for (m = 0; m < delta; m++) {
										arr[m] = rowCells[row][m];
									}
									buf[k] = arr;
									int z = delta;
									delta = rowCells[row].length - delta;
									arr = new int[delta];
									for(m = 0; m < delta; m++) {
										arr[m] = rowCells[row][m + z];
									}
									buf[k + 1] = arr;
								} else {
									buf[k + 1] = rowCells[k];
									heights[k + 1] = rowHeights[k];
									widths[k + 1] = rowWidths[k];
									textLengths[k + 1] = -1;
								}		
							} else {
								buf[k] = rowCells[k];
								heights[k] = rowHeights[k];
								widths[k] = rowWidths[k];
								textLengths[k] = -1;
							}
						}

						rowCount++;
						rowCells = buf;
						rowHeights = heights;
						rowWidths = widths;
						rowTextLengths = textLengths;
							
					} else {
						rowClosed = true;	
					}
				} else {
					// A delta of 0 or less means currentCell is at or before the row's first cell,
					// so nothing was added to this row; the case is only logged.
					Log.e("EndRow: end row without any cell", "");
				}
			}
		} 
	}
	
	/**
	 * Determines the cell index
	 * @param x the x-coordinate of the location to query the cell index for
	 * @param y the y-coordinate of the location to query the cell index for
	 * @return index of the cell below the location, or -1 if the table has no cells.
	 */
	public int cellIndexAt(int x, int y) {
		// The row is found by adding row heights until they pass y. The cell is then found by
		// adding cell widths across that row until they pass x.
		if(cells != null && rowCells != null) {
			int h = 0;
			int row = 0;
			int i;
			for (row = 0; row < rowCount; row++) {
				h += rowHeights[row];
				if (h > y) {
					break;
				}
			}
			h = 0;
			int cellIndex = rowCells[row][0];
			
			// A row's cells run from its first index up to the next row's first index, or to the
			// end of cells for the last row.
			if(row >= rowCount - 1) {
				i = cells.size();
			} else {
				i = rowCells[row + 1][0];
			}
			
			for (; cellIndex < i; cellIndex++) {
				h += cellWidthAt(cellIndex);
				if (h > x) {
					break;
				}
			}
			// When x lies beyond the row's right edge, the loop ends at i, so the row's last cell
			// is taken.
			if (cellIndex == i) {
				cellIndex--;
			}
			TableCellBox cell = cells.get(cellIndex);
			// A covered cell of a merged range reports the range's first cell, the box that holds
			// the merged content.
			if (cell.isMerged()) {
				cellIndex = cell.mergeRange.getFirstCell();
			}
			return cellIndex;
		}
		return -1;
	}
	
	/**
	 * Returns the first cell of the row whose bottom, measured from this row's top, lies below y,
	 * or the last cell examined if none does. It returns -1 only when the row has no cells. A
	 * covered merged cell uses its range's first cell height minus the rows between: a first cell
	 * 90 high starting two rows up, over rows of 30 and 30, reaches 30 into this row.
	 */
	private int cellInRowAt(int row, int y) {
		int beginCell = rowCells[row][0];
		int endCell;
		int cellIndex = -1;
		
		if(row >= rowCount - 1) {
			endCell = cells.size();
		} else {
			endCell = rowCells[row + 1][0];
		}

		if(beginCell <= endCell) {
			for (int k = beginCell; k < endCell; k++) {
				cellIndex = k;
				TableCellBox cell = cells.elementAt(cellIndex);
				int h;
				if (cell.isMerged()) {
					cellIndex = cell.mergeRange.getFirstCell();
					cell = cells.elementAt(cellIndex);
					int r = rowOfCell(cellIndex);
					h = cell.getHeight();
					while (r < row) {
						h -= rowHeights[r];
						r++;
					}
				} else {
					h = cell.getHeight();
				}

				if (h > y) {
					break;
				}
			}

		}
		return cellIndex;
	}

	/**
	 * Finds the cell in the row below (or above when topRow is set) that starts at the
	 * same x offset as the given cell. If there is none, returns the last cell examined,
	 * or -1 when allowWider is set.
	 */
	private int findNeighbor(int cellIndex, boolean topRow, boolean allowWider) {
		int j = 0;
		int k = rowOfCell(cellIndex);
		if (!topRow) {
			if(k >= rowCount){
				return -1;
			}
		}
		else if (k <= 0) {
			return -1;
		}

		int x = 0;
		int i = 0;
		int l = 0;
		int m = rowCells[k].length;
		// i ends as the x offset of cellIndex within its row: the sum of the widths of the cells
		// before it.
		for (j = 0; j < m; j++) {
			l = rowCells[k][j];
			if (l == cellIndex) {
				break;
			}

			i += cellWidthAt(l);
		}

		if(!topRow) {
			k++;
		} else {
			k--;
		}
		// The neighbour row is walked until the running x equals i exactly or passes it. Example:
		// i = 100 and widths 60, 40 give x = 0, 60, 100, so the third cell is returned.
		int n = rowCells[k].length;
		for (j = 0; j < n; j++) {
			l = rowCells[k][j];
			if (x == i) {
				return l;
			}

			if (x > i) {
				break;
			}

			x += cellWidthAt(l);
		}

		if (allowWider) {
			l = -1;
		}
		return l;
	}
	
	/**
	 * y is measured from the top of row_start; the result is rowCount when y lies below the last
	 * row.
	 */
	public int rowAtHeight(int row_start, int y) {
		int h = 0;
		int row = 0;

		for (row = row_start; row < rowCount; row++) {
			h += rowHeights[row];
			if (h > y) {
				break;
			}
		}
		return row;
	}

	public TableCellBox getCell(int cellIndex) {
		return cells.get(cellIndex);
	}

	public CellCoords getCellCoords(int cellIndex) {
		int row = rowOfCell(cellIndex);
		int cellAtRowBegin = rowCells[row][0];
		int k = 0;
		CellCoords cellCoords = new CellCoords();
		
		// y is the sum of the row heights above; x sums the widths of the cells before it in its
		// row, where covered merged cells count their first cell's width through cellWidthAt.
		for (k = 0; k < row; k++) {
			cellCoords.y += rowHeights[k];
		}

		for (k = cellAtRowBegin; k < cellIndex; k++) {
			cellCoords.x += cellWidthAt(k);
		}
		
		return cellCoords;
	}
	
	/**
	 * Returns the location of the specified cell 
	 * @param cellbox is an Word table cell box
	 * @return The cell coordinates based on the table box origin (0,0), or null if cellbox is null
	 */
	public CellCoords locateCell(TableCellBox cellbox) {
		CellCoords celledge = null;
		if (cellbox != null) {
			// A table without cells reports the origin. A box whose indexInTable no longer matches
			// its slot yields null.
			if (cells != null) {
				int cellIndex = indexOfCell(cellbox);
				if (cellIndex >= 0)
				{
					celledge = getCellCoords(cellIndex);
				}
			} else {
				celledge = new CellCoords();
			}
		}
	
		return celledge;
	}

	public int indexOfCell(TableCellBox cellbox) {
		// indexInTable is trusted only while cells still holds this exact box at that index;
		// identity, not equality, is compared.
		if(cells.get(cellbox.indexInTable) != cellbox)
		{
			return -1;
		}	
		return cellbox.indexInTable;
	}

	/**
	 * Widths are accumulated across the row, with merged cells using their start cell's width,
	 * until the sum passes boxoffset. The row's last cell is returned when the sum never passes
	 * it. out receives the left edge of the returned cell. Example: widths 50, 70, 40 and
	 * boxoffset 80 give sums 50 and 120, so the second cell is returned with out = 50.
	 */
	private int findCellAtOffset(int row, int boxoffset, IntHolder out) {

		int offset = 0;
		int beginCell = rowCells[row][0];
		int endCell = rowCells[row][rowCells[row].length - 1];
		TableCellBox cell = null;
		int cellIndex = 0;
		
		for (int k = beginCell; k < endCell + 1; k++) {
			cell = cells.get(k);
			cellIndex = k;
			if (cell.isMerged()) {
				cellIndex = cell.getStartColumn();
				if (cellIndex != k) {
					cell = cells.get(cellIndex);
				}
			}
			offset += cell.getWidth();
			if (offset > boxoffset) {
				break;
			}
		}

		if (out != null) {
			out.value = offset - cell.getWidth();
		}

		return cellIndex;
	}
	
	/**
	 * The text offset, from the table's own start, is the sum of the cached text lengths of the
	 * whole rows before the cell's row plus the lengths of that row's cells before cellIndex.
	 * Example: rows starting at cells 0, 3 and 5 with text lengths 10 and 7, and cell 5 of length
	 * 3: cellIndex 6 gives 10 + 7 + 3 = 20.
	 */
	private int textOffsetOfCell(int cellIndex) {
		int offset = 0;
		if(cells != null) {
			int cellSize = cells.size();
			int rowIndex = 1;
			
			while(rowIndex < rowCount) {
				if(rowCells[rowIndex][0] <= cellIndex) {
					
					offset += getRowTextLength(rowIndex - 1);
					rowIndex++;
				} else {
					break;
				}
			}
			
			rowIndex--;
			
			int tempCellIndex = rowCells[rowIndex][0];
			
			// An index past the last cell is clamped, so it yields the offset just after the final
			// cell of its row.
			if(cellIndex < cellSize) {
				cellSize = cellIndex;	
			}
			
			if (tempCellIndex < cellSize) {
				while(tempCellIndex < cellSize) {
					
					TableCellBox cellbox = cells.get(tempCellIndex);
					offset += cellbox.getLength();
					tempCellIndex++;
				}
			}
		} 
		
		return offset;
	}

	/**
	 * spanWidth returns a vertical extent: the summed heights of the rows the cell covers.
	 */
	public int widthOfIterator(TableBoxIterator iter) {
		int cellIndex = iter.cellIndex;
		return spanWidth(cellIndex, cells.get(cellIndex));
	}

	public int widthOfCell(TableCellBox cellbox) {
		return spanWidth(indexOfCell(cellbox), cellbox);
	}

	/**
	 * Sums the heights of the rows covered by the cell, including all rows of its merge range.
	 */
	private int spanWidth(int cellIndex, TableCellBox cellbox) {

		int j = 0;
		if (cellbox.isMerged()) {
			// For a merged cell the rows run from the row of getStartColumn to the row of
			// getEndColumn, inclusive; the do-while always adds at least one row. Example: rows 20
			// and 30 high covered by the range give 50.
			int k = cellbox.getStartColumn();
			int beginRow = k;
			int endRow = cellbox.getEndColumn();
			beginRow = rowOfCell(beginRow);
			endRow = rowOfCell(endRow);
			do {
				j += rowHeight(beginRow);
			} while (++beginRow <= endRow);
		}
		else {
			j = rowHeight(rowOfCell(cellIndex));
		}
		return j;
	}

	public int cellWidthAt(int cellIndex) {
		// A covered merged cell reports its range's first cell width, so row sums count the merged
		// column once per row with the same width.
		TableCellBox cell = cells.elementAt(cellIndex);
		if(cell != null) {
			if(cell.isMerged()) {
				int arrCellIndex = cell.mergeRange.getFirstCell();
				if(cellIndex != arrCellIndex) {
					cell = cells.elementAt(arrCellIndex);
				}
			}
			return cell.getWidth();
		}
		return 0;
	}
	
	/**
	 * Top of the cell's row, measured from the table's top.
	 */
	public int rowYOffsetOfCell(int cellIndex) {
		int h = 0;

		int rowIndex = rowOfCell(cellIndex);
		
		for (int k = 0; k < rowIndex; k++) {
			h += rowHeights[k];
		}
		
		return h;
	}

	@Override
	public BoxIterator getBoxAtTextOffset(int textOffset) {
		// Returns the first cell whose cumulative text end lies past textOffset. Offsets at or
		// beyond the table's total length give null. Example: lengths 4 and 6 with offset 4: the
		// sum 4 is not past it, the sum 10 is, so cell 1 is returned.
		if (cells != null) {
			int textLengthTotal = 0;
			int cellSize = cells.size();
			
			for (int cellIndex = 0; cellIndex < cellSize; cellIndex++) {
				textLengthTotal += cells.elementAt(cellIndex).getLength();
							
				if (textLengthTotal > textOffset) {
					return new TableBoxIterator(cellIndex);
				}
			}
		}

		return null;
	}

	@Override
	public BoxIterator getBoxAtPosition(int x, int y) {
		BoxIterator iter = null;
		int cellIndex = cellIndexAt(x, y);
		if (-1 != cellIndex) {
			iter = new TableBoxIterator(cellIndex);
		}

		return iter;
	}

	/**
	 * Moves vertically from the iterator's cell by offset.value and returns an iterator on the
	 * cell found there, writing back into offset the distance left inside the destination row. A
	 * negative value moves up from the top of the cell's row; a positive one moves down from the
	 * cell's bottom.
	 */
	public BoxIterator shiftIterator(TableBoxIterator iter, IntHolder offset) {
		BoxIterator iterator = null; 
		TableCellBox cell = (TableCellBox) iter.current();
		int index = rowOf(iter);
		if (index != -1) {
			int rowIndex = index;
			int higher = 0;
			int i = 0;
			int arrCellIndex;
			
			int j = cell.getHeight();
			
			// Moving up, the rows above are consumed until one is taller than the distance left.
			// Then i - higher is the distance from that row's top. When the cell is already in row
			// 0 the loop never runs, i equals higher, and null is returned.
			if (offset.value < 0) {
				higher = -offset.value;
				i = higher;
				
				int k;
				for(k = rowIndex - 1; k >= 0; k--) {
					i = rowHeights[k];
					if(i > higher) {
						break;
					}
					higher -= i;
				}
				
				if(i > higher) {
					// cellInRowAt returns -1 only for a row with no cells. The first cell of the
					// row above is used instead, or that cell's range anchor when it is merged.
					arrCellIndex =  cellInRowAt(k, i - higher);
					if(arrCellIndex == -1) {
						if (k <= 0) {
							return iterator;
						}
						arrCellIndex = rowCells[k - 1][0];
						cell = cells.get(arrCellIndex);
						if(cell.isMerged()) {
							arrCellIndex = cell.mergeRange.getFirstCell();
						}
					}
					offset.value = -higher;
					iterator = new TableBoxIterator(arrCellIndex);
				}
			} else {
				// Moving down starts from the cell's bottom: rows are consumed from the current
				// row until one is taller than what is left. Example: cell height 20, offset 15,
				// rows 30 and 40: j = 35, minus 30 leaves 5 in the next row.
				j += offset.value;
				int index1 = 0;
				for (; rowIndex < rowCount; rowIndex++) {
					index1 = rowHeights[rowIndex];
					if (index1 > j) {
						break;
					}
					j -= index1;
				}
				if (index1 > j) {
					arrCellIndex = cellInRowAt(rowIndex, j);
					// As above, an empty row falls back to the first cell of the following row,
					// and null is returned at the last row.
					if (arrCellIndex == -1) {
						if (rowIndex == rowCount - 1) {
							return iterator;
						}
						arrCellIndex = rowCells[rowIndex + 1][0];
						cell = cells.get(arrCellIndex);
						if (cell.isMerged()) {
							arrCellIndex = cell.mergeRange.getFirstCell();
						}
					}
					offset.value = j;
					iterator = new TableBoxIterator(arrCellIndex);
				}
			}
		}

		return iterator;

	}

	/**
	 * Returns an iterator present at the specified y-coordinate.
	 * @param y the y-coordinate of the location to be queried for the iterator.
	 * @return an instance of TableBoxIterator
	 */
	public BoxIterator iteratorAtOffset(int y) {
		// The row containing y is located first, then the first cell reaching below y within that
		// row is chosen; the row's last cell is the result when none does.
		int h = 0;
		int i;
		int j;
		for (i = 0; i < rowCount; i++) {
			h += rowHeights[i];
			if (h > y) {
				break;
			}
		}
		// h - rowHeights[i] is the top of row i, so h becomes y measured from that row's top.
		// Example: rows 30 and 40 with y = 45 stop at i = 1 with h = 70, giving 45 - 30 = 15.
		h = y - (h - rowHeights[i]);
		int k = rowCells[i][0];
		int iterEndCell = rowCells[i][rowCells[i].length - 1] + 1;
		TableCellBox cell = null;
		for (j = k; j < iterEndCell; j++) {
			cell = cells.get(j);
			if (!cell.isMerged() && cell.getHeight() > h) {
				break;
			}
			// For a cell whose start column lies in an earlier cell, that start cell's height is
			// measured from its own row's top, so the heights of the rows between are added to h
			// before comparing.
			int arrCellIndex = cell.getStartColumn();
			if (arrCellIndex != j) {
				int r = rowOfCell(arrCellIndex);
				int myheight = 0;
				while (r < i) {
					myheight += rowHeights[r];
					r++;
				}
				if (cells.get(arrCellIndex).getHeight() > h + myheight) {
					j = arrCellIndex;
					return new TableBoxIterator(j);
				}
			} else if (cell.getHeight() > h) {
				break;
			}
		}
		// If no cell reached below y, the loop ended one past the row, so the last cell of the row
		// is taken.
		if (j == iterEndCell) {
			--j;
		}
		return new TableBoxIterator(j);

	}

	/**
	 * Returns an iterator present at the x-coordinate in a row.
	 * @param row the row to query for the iterator
	 * @param x the x-coordinate of the location to be queried for the iterator.
	 * @param offset receives the x offset of the found cell, may be null
	 * @return an instance of TableBoxIterator
	 */
	public BoxIterator iteratorAtCell(int row, int x, IntHolder offset) {
		return new TableBoxIterator(findCellAtOffset(row, x, offset));
	}

	/**
	 * Returns an iterator present at the specified cellIndex.
	 * @param cellIndex the cell index of the location to be queried for the iterator.
	 * @return an instance of TableBoxIterator
	 */
	public TableBoxIterator iterator(int cellIndex) {
		return new TableBoxIterator(cellIndex);
	}

	/**
	 * Returns an iterator present at the specified Word table cell box.
	 * @param tablecellbox an instance of TableCellBox.
	 * @return an instance of TableBoxIterator
	 */
	public TableBoxIterator iteratorOf(TableCellBox tablecellbox) {
		TableBoxIterator cur = null;
		if (tablecellbox != null)
			cur = new TableBoxIterator(indexOfCell(tablecellbox));
		return cur;
	}

	public BoxIterator lastIterator() {
		TableBoxIterator cur = null;
		if (cells != null) {
			// Returns null when the table has no cells.
			cur = new TableBoxIterator(cells.size() - 1);
		}
		return cur;
	}

	public int getCellCount() {
		return cells.size();
	}

	public int remainingHeight(TableBoxIterator iter) {
		// Sums the heights from the iterator's row to the table bottom. The cell's own height is
		// then taken off unless the cell is a covered part of a merged range, leaving the space
		// below the cell.
		int i = rowOf(iter);
		int j = 0;
		for (; i < rowCount; i++)
			j += rowHeights[i];

		TableCellBox tablecellbox = (TableCellBox) iter.current();
		if (!tablecellbox.isMerged()) {
			j -= tablecellbox.getHeight();
		} else if (iter.cellIndex == tablecellbox.mergeRange.getFirstCell()) {
			j -= tablecellbox.getHeight();
		}
		return j;
	}

	/**
	 * Returns the sum of the remaining table height
	 * that starts from a certain row.
	 * @param row to query for the remaining table height.
	 * @return the sum of the remaining table height
	 */
	public int remainingHeightFrom(int row) {
		int j = 0;
		int i;
		for (i = row; i < rowCount; i++) {
			j += rowHeights[i];
		}
		return j;
	}

	/**
	 * Returns the sum of the table height before the
	 * current iterator row, the current iterator row is excluded.
	 * @param iter the current iterator to be queried.
	 * @return the sum of the table height before the current iterator row.
	 */
	public int heightBefore(TableBoxIterator iter) {
		int i = rowOf(iter);
		int j = 0;
		for (i -= 1; i >= 0; i--)
			j += rowHeights[i];

		return j;
	}

	/**
	 * Returns the sum of the table height before a
	 * certain row, the row is excluded.
	 * @param row to be queried for the sum.
	 * @return the sum of the table height before a certain row.
	 */
	public int heightBeforeRow(int row) {
		int j = 0;
		for (int i = row - 1; i >= 0; i--)
			j += rowHeights[i];
		return j;
	}

	/**
	 * Returns the height of a specified row.
	 * @param index of the row to be queried for the row height
	 * @return the table row height located at the index, or -1 if the index is out of range.
	 */
	public int rowHeight(int index) {
		return index >= 0 && index < rowCount ? rowHeights[index] : -1;
	}

	public int rowOf(TableBoxIterator aIterator) {
		return rowOfCell(aIterator.cellIndex);
	}

	/**
	 * The x offset of the iterator's cell within its row.
	 */
	public int widthBefore(TableBoxIterator iter) {
		return widthBetween(rowOf(iter), iter.cellIndex);
	}

	public int rowStartOf(TableCellBox cell) {
		int row_index = -1;
		// row_index still holds -1 here, so this compares the cell index against -1 and yields -1
		// for a box not found in this table.
		if (indexOfCell(cell) != row_index) {
			row_index = rowOfCell(indexOfCell(cell));
		}
		return row_index;
	}

	/**
	 * Returns rowCount when y lies below the last row.
	 */
	public int rowAtY(int y) {
		int h = 0;
		int j = 0;
		for (j = 0; j < rowCount; j++) {
			h += rowHeights[j];
			if (h > y) {
				break;
			}
		}
		return j;
	}

	/**
	 * Binary search over the first cell index of each row.
	 */
	public int rowOfCell(int idx) {
		// Returns the last row whose first cell index is at most idx, so indices past the last
		// cell map to the last row. It returns -1 only when rowCells is null. Example: rows
		// starting at 0, 3 and 5 with idx 4: the midpoint row 1 starts at 3 < 4, so k = 1; then
		// rowCells[2][0] = 5 > 4, so row 1 is returned.
		if (rowCells != null) {
			int k = 0;
			int l = rowCount - 1;
			int j1;
			do {
				if (l - k <= 1) {
					if (rowCells[l][0] <= idx) {
						return l;
					}
					return k;
				}
				j1 = (l + k) / 2;
				int i2 = rowCells[j1][0];
				if (i2 < idx) {
					k = j1;
				}
				else if (i2 > idx) {
					l = j1;
				}
				else {
					return j1;
				}
			} while (k < l);
			return k;
		}
		return -1;
	}

	public int rowYOffset(int index) {
		int j = 0;
		if (index >= 0 && index < rowCount)
		{
			for (int i = 0; i < index; i++)
				j += rowHeights[i];

			return j;
		}
		return -1;
	}

	public int rowHeightDiff(int index1, int index2) {
		return rowHeights[index2] - rowHeights[index1];
	}

	/**
	 * Returns a rectangle span iterator
	 * @param aTableCellBox1 first selected table cell box
	 * @param aTableCellBox2 last selected table cell box
	 * @return A rectangle span iterator
	 */
	public SpanIterator spanOf(TableCellBox aTableCellBox1, TableCellBox aTableCellBox2) {
		int cellIndex1 = indexOfCell(aTableCellBox1);
		int cellIndex2 = indexOfCell(aTableCellBox2);
		return new SpanIterator(cellIndex1, cellIndex2);
	}

	/**
	 * Returns the first and last cell index of the rows holding the iterator's cell.
	 * If cells of these rows belong to merge ranges reaching into other rows, the bounds
	 * are widened to cover those rows too.
	 * @param aTableBoxIterator TableBoxIterator want to get the bounds
	 * @param aStartRowIndexHolder receives the first cell index of the bounds
	 * @param aEndRowIndexHolder receives the last cell index of the bounds
	 */
	public void getSpanBounds(TableBoxIterator aTableBoxIterator, IntHolder aStartRowIndexHolder, IntHolder aEndRowIndexHolder) {
		// Starts with the cells of the iterator's row. Whenever a merged cell in the range reaches
		// above or below it, the range grows to whole rows and the scan restarts from the new
		// start. The holders are written once a scan finishes without growing, which can only fail
		// to happen when the row has no cells.
		int rowIndex = rowOf(aTableBoxIterator);
		int initialStartCellIndex = rowCells[rowIndex][0];
		int startCellIndex = initialStartCellIndex;
		int endCellIndex = cells.size() - 1;
		
		if (rowIndex < rowCount - 1) {
			endCellIndex = rowCells[rowIndex + 1][0] - 1;
		}

		boolean hitCondition = true;
		for (int i = startCellIndex; i <= endCellIndex; i++) {
			hitCondition = false;
			TableCellBox anchorCell = cells.elementAt(i);
			if (anchorCell.isMerged()) {
				int firstCell = anchorCell.mergeRange.getFirstCell();
				if (firstCell < startCellIndex) {
					// startCellIndex briefly holds a row index and is then replaced by that row's
					// first cell; endCellIndex below does the same with the row's last cell.
					startCellIndex = rowOfCell(firstCell);
					startCellIndex = rowCells[startCellIndex][0];
					hitCondition = true;
				}
				int lastCell = anchorCell.mergeRange.getLastCell();
				if (lastCell > endCellIndex) {
					endCellIndex = rowOfCell(lastCell);
					
					if (endCellIndex >= rowCount - 1) {
						endCellIndex = cells.size() - 1;
					} else {
						endCellIndex = rowCells[endCellIndex + 1][0] - 1;
					}
					hitCondition = true;
				}

				if (hitCondition) {
					i = startCellIndex;
				}
			}
		}

		if (!hitCondition) {
			aStartRowIndexHolder.value = startCellIndex;
			aEndRowIndexHolder.value = endCellIndex;
		}
	}

	/**
	 * Sums the widths of the row's cells from its first cell up to aStartCellIndex, excluding it;
	 * covered merged cells count their range's first cell width. Example: widths 50 and 70 before
	 * the cell give 120.
	 */
	public int widthBetween(int aRowIndex, int aStartCellIndex) {
		int i = 0;
		TableCellBox cell = null;
		for (int j = rowCells[aRowIndex][0]; j < aStartCellIndex; j++) {
			cell = cells.get(j);
			int arrCellIndex;
			if (cell.isMerged()) {
				arrCellIndex = cell.mergeRange.getFirstCell();
				if (arrCellIndex != j) {
					cell = cells.get(arrCellIndex);
				}
			}
			i += cell.getWidth();
		}

		return i;
	}
	
	@Override
	public int getHeight() {
		// rowHeights.length equals rowCount after every row addition, so all rows are summed.
		if(rowHeights != null) {
			int h = 0;
			int length = rowHeights.length;

			for (int row = 0; row < length; row++) {
				h += rowHeights[row];
			}

			return h;
		} else {
			return 0;
		}

	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("TableBox: ");
		for(int i = 0; i < cells.size(); i++) {
			TableCellBox cellbox = cells.get(i);
			builder.append(cellbox.toString());
		}
		return builder.toString();
	}
	
	public void invalidateRowTextLength(int rowIndex) {
		// Marking -1 makes getRowTextLength recompute the row on its next call.
		if(rowIndex < 0 || rowIndex > rowCount) {
			return;
		}
		rowTextLengths[rowIndex] = -1;
	}

	public void invalidateRowWidth(int rowIndex) {
		if(rowIndex < 0 || rowIndex > rowCount) {
			return;
		}
		rowWidths[rowIndex] = -1;
		// The table width is the largest row width, so it is dropped along with the row's width.
		cachedWidth = -1;
	}
	
	/**
	 * True when the iterator has a next cell and that cell, or the end of its merge range, lies in
	 * the table's last row.
	 */
	public boolean isLastInRowIter(TableBoxIterator tbi) {
		if(tbi.hasNext()) {
			return isLastAt((TableCellBox) tbi.current(), tbi.cellIndex);
		}
		return false;
	}
	
	public boolean isLastInRow(TableCellBox aTableCellBox) {
		int aTableCellBoxIndex = indexOfCell(aTableCellBox);
		return isLastAt(aTableCellBox, aTableCellBoxIndex);
	}

	public boolean isLastAt(TableCellBox cell, int cellIndex) {
		// A merged cell is judged by the row of getEndColumn, so a range that reaches the last row
		// counts even when it starts higher.
		int rowIndex = rowOfCell(cell.isMerged() ? cell.getEndColumn() : cellIndex);
		return (rowIndex == rowCount - 1);
	}
	
	/**
	 * Across several rows, the selection is the rectangle between the corner cells' rows, spanning
	 * from the smaller left edge to the larger right edge of the two corners. A cell overlaps when
	 * its row is inside and its x range meets that span. Example: first cell at x 50–120 in row 0
	 * and last at x 0–60 in row 2 give x 0–120, so a row-1 cell at 110–160 overlaps.
	 */
	public boolean overlapsSpan(int firstSelectedCell, int lastCellSelectedCell, int cellIndex) {
		if (firstSelectedCell != lastCellSelectedCell) {
			int first_row = rowOfCell(firstSelectedCell);
			int last_row = rowOfCell(lastCellSelectedCell);
			int aTableCellRow = rowOfCell(cellIndex);
			if (aTableCellRow >= first_row && aTableCellRow <= last_row) {
				if (first_row != last_row) {
					int startF = widthBetween(first_row, firstSelectedCell);
					int startL = widthBetween(last_row, lastCellSelectedCell);
					int xmin = startF;
					if (startL < startF) {
						xmin = startL;
					}
					int xmax = startL + cells.get(lastCellSelectedCell).getWidth();
					int xfw = startF + cells.get(firstSelectedCell).getWidth();
					if (xfw > xmax) {
						xmax = xfw;
					}
					int ca = widthBetween(aTableCellRow, cellIndex);
					if (ca < xmax) {
						if (ca + cells.get(cellIndex).getWidth() > xmin) {
							return true;
						}
					}
				} else if (cellIndex >= firstSelectedCell && cellIndex <= lastCellSelectedCell) {
					return true;
				}
			}
		} else if (cellIndex == firstSelectedCell) {
			return true;
		}
		
		return false;
	}
	
	public boolean startsRowIter(TableBoxIterator tbi) {
		int cellIndex = tbi.cellIndex;
		int rowIndex = rowOfCell(cellIndex);
		return (cellIndex == rowCells[rowIndex][0]);
	}
	
	/**
	 * Position of the iterator's cell within its row, counted from 0.
	 */
	public int getColumn(TableBoxIterator tbi) {
		int cellIndex = tbi.cellIndex;
		return cellIndex - rowCells[rowOfCell(cellIndex)][0];
	}

	public boolean isInColumn(int column, TableBoxIterator tbi) {
		return getColumn(tbi) == column;
	}

	public boolean startsRow(TableCellBox cell) {
		int cellIndex = cell.indexInTable;
		int rowIndex = rowOfCell(cellIndex);
		return (cellIndex == rowCells[rowIndex][0]);
	}
	
	public boolean endsRowAt(int row, TableBoxIterator tbi) {
		int cellIndex = tbi.cellIndex;
		
		// Any row but the last ends just before the next row's first cell; in the last row, any
		// index at or past the final cell counts as its end.
		if((row + 1) < rowCount) {
			return cellIndex == (rowCells[row + 1][0] - 1);
		} else {
			if (cellIndex >= cells.size() - 1) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int getLength() {
		// The total is computed lazily; a table without cells stores 0, so it is not recomputed on
		// every call.
		if (textLength < 0) {
			computeTextLength();
		}
		return textLength;
	}

	public MergeRange addMergeRange(int cellIndex) {
		if (mergeRanges == null) {
			mergeRanges = new Vector<MergeRange>();
		}
		// Each new range starts with a single cell and is registered, so later insertions shift
		// its indices.
		MergeRange mergeRange = new MergeRange(cellIndex);
		mergeRanges.add(mergeRange);
		return mergeRange;
	}

	protected int computeTextLength() {
		textLength = 0;
		if (cells != null) {
			int size = cells.size();
			for (int i = 0; i < size; i++) {
				textLength = cells.get(i).getLength() + textLength;
			}
			return textLength;
		}
		return textLength;
	}

	/**
	 * Recomputes the height of a row from its cells. A merged cell counts only in the
	 * last row of its range, with the heights of the rows above subtracted.
	 */
	public void updateRowHeight(int row) {
		if (row >= 0 && row <= rowCount) {
			int maxHeight = 0;
			int count = rowCells[row].length;
			for (int k = 0; k < count; k++) {
				int cellIndex = rowCells[row][k];
				TableCellBox cell = cells.get(cellIndex);
				int h = 0;
				if (cell.isMerged()) {
					// Example: a range whose first cell is 100 high, starting two rows up over
					// rows of 30 and 40, needs 30 in this row. Cells covered by a range that ends
					// lower contribute 0.
					if (cell.mergeRange.getLastCell() == cellIndex) {
						cellIndex = cell.mergeRange.getFirstCell();
						h = cells.get(cellIndex).getHeight();
						// cellIndex is reused here as a row counter, running from the anchor's row
						// up to this row.
						for (cellIndex = rowOfCell(cellIndex); cellIndex < row; cellIndex++) {
							h -= rowHeights[cellIndex];
						}
					}
				} else {
					h = cell.getHeight();
				}
				if (h > maxHeight) {
					maxHeight = h;
				}
			}
			rowHeights[row] = maxHeight;
		}
	}

	public void updateRowHeightOfCell(int cellIndex) {
		int row = rowOfCell(cellIndex);
		if (row != -1) {
			updateRowHeight(row);
		}
	}

	public void updateRowTextLength(int rowIndex) {
		// Sums the lengths of the cells from the row's first index up to the next row's first
		// index, or to the end of cells for the last row.
		if (rowIndex >= 0 && rowIndex <= rowCount) {
			int firstCellIndexInRow = rowCells[rowIndex][0];
			int cellTotal;
			if (rowIndex >= rowCount - 1) {
				cellTotal = cells.size();
			} else {
				cellTotal = rowCells[rowIndex + 1][0];
			}
			int rowLength = 0;
			for (; firstCellIndexInRow < cellTotal; firstCellIndexInRow++) {
				rowLength += cells.elementAt(firstCellIndexInRow).getLength();
			}
			rowTextLengths[rowIndex] = rowLength;
		}
	}

	public void updateRowWidth(int row) {
		// Covered merged cells add their range's first cell width. cachedWidth is not touched
		// here; invalidateRowWidth clears it.
		if (row >= 0 && row <= rowCount) {
			int beginCell = rowCells[row][0];
			int endCell;
			if (row >= rowCount - 1) {
				endCell = cells.size();
			} else {
				endCell = rowCells[row + 1][0];
			}
			int width = 0;
			for (int k = beginCell; k < endCell; k++) {
				TableCellBox cell = cells.elementAt(k);
				if (cell.isMerged()) {
					cell = cells.elementAt(cell.mergeRange.getFirstCell());
				}
				width += cell.getWidth();
			}
			rowWidths[row] = width;
		}
	}

	/**
	 * Links vertically merged cells to their merge ranges, matching cells to the row above
	 * by x offset or grid span and reading the cell properties from the document.
	 */
	public void linkMergedCellsByOffset(int begin_pos, int length, TextDocument tdocument)
	{
		// For the row above and for the row being read, these arrays hold each cell's starting x
		// offset and starting grid column, indexed by position in the row. They are swapped after
		// each row so the row just read becomes the reference for the next.
		int bufferSize = linkBufferSize();
		int ColumnCellXOffs[] = new int[bufferSize];
		int NewColumnCellXOffs[] = new int[bufferSize];
		int GridSpan[] = new int[bufferSize];
		int NewGridSpan[] = new int[bufferSize];
		// Each cell's properties are read at its text start, and the offset then advances by the
		// cell's length, so cells are visited in text order, which rowCells gives row by row.
		int TextOffset = begin_pos;
		for(int i = 0; i < rowCells.length; i++)
		{
			// Per-row cursors: CellXOffS is the running x of the current cell and CellXOffIndex
			// its matching position in the row above; gridSP and gridSPIND do the same in grid
			// columns. A value of -1 stops that kind of matching for the rest of the row.
			int CellXOffS = 0, CellXOffIndex = 0, gridSP = 0, gridSPIND = 0;
			for(int j = 0; j < rowCells[i].length; j++)
			{
				int c = rowCells[i][j];
				TableCellBox cellbox = cells.get(c);
				ElementProperties ep = tdocument.getRunRange(TextOffset, length, PropertyType.cellProperties);
				TextOffset += cellbox.getLength();
				// Property 519 chooses the action: value 1 joins the cell to the range of a cell
				// in the row above, and 0 or 3 give the cell a new range when it has none.
				IntProperty ip = (IntProperty)ep.getProperty(519);
				if(ip != null)
				{
					if(ip.getValue() == 1)
					{
						int vertMerCellPos = j;
						// Without x offsets, the grid cursor locates the cell above. A differing
						// grid start abandons the whole pass through return, not just this row.
						if(CellXOffIndex == -1)
						{	
							if(gridSPIND != -1)
							{
								if(GridSpan[gridSPIND] != gridSP)
								{
									return;
								}
								vertMerCellPos = gridSPIND;
							}
						}else
						{
							int xIND = CellXOffIndex;
							// If the x offset at the cursor in the row above is smaller than this
							// cell's, the cursor advances to the first entry not smaller; if it is
							// larger, the row's scan ends. The cursor is then restored, so running
							// matching continues from where it was.
							if(ColumnCellXOffs[CellXOffIndex] != CellXOffS)
							{
								if(ColumnCellXOffs[CellXOffIndex] < CellXOffS)
								{
									for(int length1 = ColumnCellXOffs.length; CellXOffIndex < length1 && ColumnCellXOffs[CellXOffIndex] < CellXOffS; CellXOffIndex++);
								} else
								{ 
									break;
								}
								
							}
							vertMerCellPos = CellXOffIndex;
							CellXOffIndex = xIND;
						}
						int refIndex = rowCells[i - 1][vertMerCellPos];
						TableCellBox refCellBox = cells.get(refIndex);
						int refCellBoxNum = refCellBox.getStartColumn();
						// A cell already in a different range ends the scan of this row.
						if(cellbox.isMerged() && cellbox.mergeRange != refCellBox.mergeRange)
						{
							break;
						}
						// TextOffset already points past this cell, so stepping back over the
						// lengths of cells c down to refCellBoxNum lands on the text start of that
						// cell. The properties read there replace ep for the width and grid span
						// steps below.
						int cellOffset = TextOffset;
						for(int num = c; num >= refCellBoxNum; num--)
						{
							TableCellBox cellb = cells.get(num);
							cellOffset -= cellb.getLength();
						}
						ep = tdocument.getRunRange(cellOffset, length, PropertyType.cellProperties);
						// The cell only joins when it has no range yet; insertCell keeps the
						// range's indices sorted.
						if(cellbox.mergeRange == null && refCellBox.mergeRange != null)
						{
							cellbox.mergeRange = refCellBox.mergeRange;
							cellbox.mergeRange.insertCell(c);
						}
					} else 
					if(ip.getValue() == 3 || ip.getValue() == 0)
					{
						if(cellbox.mergeRange == null)	
						{
							cellbox.mergeRange = addMergeRange(c);
						}
					}
				}
				// This cell's starting x is recorded before its width is added, so the next row
				// can match against it.
				NewColumnCellXOffs[j] = CellXOffS;
				if(CellXOffS >= 0)
				{
					// Only a preferred width of type 2 advances x; any other width turns x
					// matching off for the rest of the row.
					PreferredWidth pw = (PreferredWidth)ep.getProperty(503);
					if(pw != null && pw.getType() == 2)
					{
						CellXOffS += pw.getValue();
						if(CellXOffIndex != -1)
						{
							int def = ColumnCellXOffs[CellXOffIndex];
							// Once the running x passes the start offset held at the cursor, the
							// cursor moves to the next cell above; a -1 entry there stops
							// matching.
							if(CellXOffS > def)
							{
								CellXOffIndex++;
								if(ColumnCellXOffs[CellXOffIndex] == -1)
								{	
									CellXOffIndex = -1;
								}
							}
						}
					} else
					{
						CellXOffS = -1;
						CellXOffIndex = -1;
					}
				}
				NewGridSpan[j] = gridSP;
				if(gridSP >= 0)
				{
					// The grid column advances by property 501, taking 1 when it is absent, and
					// the grid cursor follows the same way as the x cursor.
					gridSP += ep.getInt(501, 1);
					if(gridSPIND != -1)
					{
						int kd = GridSpan[gridSPIND];
						if(gridSP > kd)
						{
							gridSPIND++;
							if(GridSpan[gridSPIND] == -1)	
							{
								gridSPIND = -1;
							}
						}
					}
				}
			}
			// The arrays just filled become the reference for the next row, and the old ones are
			// reused as scratch.
			int swap[] = ColumnCellXOffs;
			ColumnCellXOffs = NewColumnCellXOffs;
			NewColumnCellXOffs = swap;
			int swapSpan[] = GridSpan;
			GridSpan = NewGridSpan;
			NewGridSpan = swapSpan;
		}
	}
	
	/**
	 * Links vertically merged cells to the merge range of the matching cell in the row above.
	 */
	public void linkMergedCellsByIndex(int aTableBoxOffset, int aTableLength, TextDocument aTextDocument) {

		int bufferSize = linkBufferSize();
		int ColumnCellXOffs[] = new int[bufferSize];
		int NewColumnCellXOffs[] = new int[bufferSize];
		int GridSpan[] = new int[bufferSize];
		int NewGridSpan[] = new int[bufferSize];
		int TextOffset = aTableBoxOffset;
		for (int i = 0; i < rowCells.length; i++) {
			int CellXOffS = 0, CellXOffIndex = 0, gridSP = 0, gridSPIND = 0;
			for (int j = 0; j < rowCells[i].length; j++) {
				int c = rowCells[i][j];
				TableCellBox cellbox = cells.get(c);
				ElementProperties ep = aTextDocument.getRunRange(TextOffset, aTableLength, PropertyType.cellProperties);
				TextOffset += cellbox.getLength();
				
				// Same walk as linkMergedCellsByOffset with stricter matching: an x mismatch ends
				// the row at once, properties are not re-read at the reference cell, and only
				// value 0 starts a new range.
				IntProperty ip = (IntProperty) ep.getProperty(519);

				if (ip != null) {

					if (ip.getValue() == 1) {
						int vertMerCellPos = j;

						if (CellXOffIndex == -1) {

							// When grid starts do not match, the cell's own position j is used in
							// the row above.
							if (gridSPIND != -1 && GridSpan[gridSPIND] == gridSP) {
								vertMerCellPos = gridSPIND;
							}

						} else {

							if (ColumnCellXOffs[CellXOffIndex] != CellXOffS) {
								break;
							}
							
							vertMerCellPos = CellXOffIndex;
						}

						int refIndex = rowCells[i - 1][vertMerCellPos];
						TableCellBox refCellBox = cells.get(refIndex);

						if (cellbox.isMerged() && cellbox.mergeRange != refCellBox.mergeRange) {
							break;
						}

						if (cellbox.mergeRange == null && refCellBox.mergeRange != null) {
							cellbox.mergeRange = refCellBox.mergeRange;
							cellbox.mergeRange.insertCell(c);
						}

					} else if (ip.getValue() == 0) {

						if (cellbox.mergeRange == null) {
							cellbox.mergeRange = addMergeRange(c);
						}

					}
				}

				NewColumnCellXOffs[j] = CellXOffS;
				
				if (CellXOffS >= 0) {
					PreferredWidth pw = (PreferredWidth) ep.getProperty(503);

					if (pw != null && pw.getType() == 2) {
						CellXOffS += pw.getValue();

						if (CellXOffIndex != -1) {
							int def = ColumnCellXOffs[CellXOffIndex];
							
							if (CellXOffS > def) {
								CellXOffIndex++;
								if (ColumnCellXOffs[CellXOffIndex] == -1) {
									CellXOffIndex = -1;
								}
							}
						}
					} else {
						CellXOffS = -1;
						CellXOffIndex = -1;
					}
				}
				
				NewGridSpan[j] = gridSP;

				if (gridSP >= 0) {
					gridSP += ep.getInt(501, 1);

					if (gridSPIND != -1) {
						int kd = GridSpan[gridSPIND];
						
						if (gridSP > kd) {
							gridSPIND++;
							
							if (GridSpan[gridSPIND] == -1) {
								gridSPIND = -1;
							}
						}
					}
				}
			}

			int swap[] = ColumnCellXOffs;
			ColumnCellXOffs = NewColumnCellXOffs;
			NewColumnCellXOffs = swap;
			
			int swapSpan[] = GridSpan;
			GridSpan = NewGridSpan;
			NewGridSpan = swapSpan;
		}
	}

	/**
	 * Returns the cached text length of a row, computing it when not yet known.
	 */
	public int getRowTextLength(int rowIndex) {
		int length;
		if (rowIndex >= 0 && rowIndex < rowCount) {
			length = rowTextLengths[rowIndex];
			// A cached 0 is treated like -1, so rows with no text are recomputed on each call.
			if (length <= 0) {
				updateRowTextLength(rowIndex);
				length = rowTextLengths[rowIndex];
			}
		} else {
			length = -1;
		}
		return length;
	}

	/**
	 * Returns the cached width of a row, computing it when invalidated.
	 */
	public int getRowWidth(int row) {
		int width;
		if (row >= 0 && row < rowCount) {
			width = rowWidths[row];
			if (-1 == width) {
				updateRowWidth(row);
				width = rowWidths[row];
			}
		} else {
			width = -1;
		}
		return width;
	}

	/**
	 * Sized one beyond the longest row, so the cursors can read the slot after a row's last cell.
	 */
	private int linkBufferSize() {
		int size = DEFAULT_SIZE;
		for (int[] row : rowCells) {
			if (row.length + 1 > size) {
				size = row.length + 1;
			}
		}
		return size;
	}

	/**
	 * Called before a cell is inserted at cellIndex, so that every stored index at or after it
	 * moves by offset.
	 */
	private void shiftMergeRanges(int cellIndex, int offset) {
		if (mergeRanges != null) {
			int mergeSize = mergeRanges.size();
			for (int k = 0; k < mergeSize; k++) {
				mergeRanges.get(k).shiftCells(cellIndex, offset);
			}
		}
	}
	
	@Override
	public int getType() {
		return 2;
	}
	
	@Override
	public int getWidth() {
		// The width is the largest row width, each taken through getRowWidth, which recomputes
		// invalidated rows; it stays cached until invalidateRowWidth resets it.
		if (cachedWidth == -1) {
			int j = 0;
			for (int i = 0; i < rowCount; i++) {
				j = Math.max(j, getRowWidth(i));
			}
			cachedWidth = j;
			return cachedWidth;		
		} else {
			return cachedWidth;
		}
	}
	
	/**
	 * Walks cells through a ListIterator on cells. textOffset is kept at the text start of the
	 * cell last returned: nextCell holds the returned cell's length in pendingLength and adds it
	 * only at the next step. Example: lengths 4 and 6 give offset 0 for cell 0 and then 4 for cell
	 * 1. state is STATE_NONE until a cell is returned, and getYOffset and setCell reject that
	 * state.
	 */
	public class TableBoxIterator implements BoxIterator {

		private static final int STATE_NONE = 0;
		private static final int STATE_NEXT = 1;
		private static final int STATE_CURRENT = 2;
		
		protected int cellLength;
		private int lastCellIndex = -1;
		protected int cellIndex;
		private ListIterator<TableCellBox> cellIterator;
		protected int textOffset;
		private int state;
		protected int pendingLength;

		protected TableBoxIterator(int cellIdx) {
			cellIndex = cellIdx;
			// cellIndex moves like the list cursor: next returns cells[cellIndex] and then
			// increments it.
			cellIterator = cells.listIterator(cellIdx);
			textOffset = textOffsetOfCell(cellIdx);
			state = STATE_NONE;
			pendingLength = 0;
		}

		/**
		 * Takes a known text offset instead of recomputing it through textOffsetOfCell.
		 */
		protected TableBoxIterator(int cellIdx, int txtOffset) {
			cellIndex = cellIdx;
			cellIterator = cells.listIterator(cellIdx);
			textOffset = txtOffset;
			state = STATE_NONE;
			pendingLength = 0;
		}

		@Override
		public void add(BaseBox paramObject) {
			insertBox(paramObject);
		}

		public void insertBox(BaseBox cellbox) {
			throw new UnsupportedOperationException();
		}

		@Override
		public BoxIterator getIteratorAtTextOffset() {
			return new TableBoxIterator(cellIndex, textOffset);
		}

		@Override
		public BaseBox current() {
			// After next, cellIndex is already past the returned cell, so this folds in
			// pendingLength and returns the following cell with textOffset at its start.
			textOffset += pendingLength;
			pendingLength = 0;

			TableCellBox cellbox = cells.get(cellIndex);

			// indexInTable is rewritten so indexOfCell keeps matching boxes whose position moved.
			cellbox.indexInTable = cellIndex;
			lastCellIndex = cellIndex;
			state = STATE_CURRENT;
			
			return cellbox;
		}

		public int getCellLength() {
			return cellLength;
		}
		
		@Override
		public int getTextOffset() {
			return textOffset;
		}

		@Override
		public int getYOffset() {
			int i = 0;
			if(state == STATE_NONE) {
				throw new IllegalStateException();
			}
			
			// After next, cellIndex points one past the returned cell, so the previous index
			// locates its row.
			if(state != STATE_NEXT) {
				i = rowYOffsetOfCell(cellIndex);
			} else {
				i = rowYOffsetOfCell(cellIndex -1);
			}
			
			return i;
		}

		@Override
		public boolean hasNext() {
			return cellIterator.hasNext();
		}

		@Override
		public boolean hasPrevious() {
			return cellIterator.hasPrevious();
		}

		@Override
		public BaseBox next() {
			return nextCell();
		}
		
		public BaseBox nextCell() {
			TableCellBox cell = cellIterator.next();
			cell.indexInTable = cellIndex;
			lastCellIndex = cellIndex;
			cellIndex++;
			textOffset += pendingLength;
			int i = cell.getLength();
			pendingLength = i;
			cellLength = i;
			state = STATE_NEXT;
			return cell;
		}

		@Override
		public int nextIndex() {
			return cellIndex;
		}

		@Override
		public void updateSize(int aRowIdDif, int aHeightDif) {
			// lastCellIndex names the cell last returned, whose row needs its caches refreshed.
			int i = rowOfCell(lastCellIndex);
			if (i >= 0) {
				if (aHeightDif != 0) {
					updateRowHeight(i);
				}
				if (aRowIdDif != 0) {
					invalidateRowWidth(i);
				}
			}
		}

		@Override
		public void updateLength(int lenDif) {
			int j = rowOfCell(lastCellIndex);
			if (j >= 0) {
				invalidateRowTextLength(j);
			}
			// The offset is recomputed from the row caches after the row is invalidated, and the
			// table total absorbs lenDif in place.
			textOffset = textOffsetOfCell(cellIndex);
			textLength = textLength + lenDif;
		}

		@Override
		public BaseBox previous() {
			return previousCell();
		}

		public BaseBox previousCell() {
			// Any pending length from a preceding next is folded in, then this cell's length is
			// taken off, which leaves textOffset at the returned cell's start. Example: after next
			// on cell 1 (lengths 4, 6), offset 4 + 6 - 6 = 4.
			TableCellBox cellboxRet = cellIterator.previous();
			cellIndex--;
			cellboxRet.indexInTable = cellIndex;
			lastCellIndex = cellIndex;
			textOffset += pendingLength;
			int i = cellboxRet.getLength();
			pendingLength = i;
			cellLength = i;
			textOffset -= pendingLength;
			pendingLength = 0;
			state = STATE_CURRENT;
			return cellboxRet;
		}

		@Override
		public int previousIndex() {
			return cellIndex - 1;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		public void setCell(BaseBox obj) {
			BaseBox cellbox = obj;
			if (state == STATE_NONE) {
				throw new IllegalStateException();
			}
			// After next the replaced box is the one at cellIndex - 1, and its length difference
			// from the new box is applied to both offsets.
			if (state == STATE_NEXT) {
				TableCellBox prevcellbox = cells.get(cellIndex - 1);
				int i = cellbox.getLength() - prevcellbox.getLength();
				textOffset += i;
				textLength += i;
			}
			// ListIterator.set replaces the element last returned by next or previous.
			cellIterator.set((TableCellBox) cellbox);
		}

		@Override
		public void set(BaseBox obj) {
			setCell(obj);
		}
	}
	
	/**
	 * 
	 * This class is for calculating a proper size of the selection. It is required due to the
	 * merging cell within the table.
	 */
	public class SpanIterator {
		private int cellLength;
		private int textOffset;
		private int startRow;
		private int endRow;
		/**
		 * spanLeft and spanRight bound the selection horizontally; spanRemaining is the left edge
		 * of the current cell, and cellOffset is the text start of cellIndex.
		 */
		private int spanLeft;
		private int spanRight;
		private int cellIndex;
		private int spanRemaining;
		private int cellOffset;

		SpanIterator(int aCellIndex1, int aCellIndex2) {
			// The corners are ordered by index, so startRow is never below endRow.
			if (aCellIndex2 < aCellIndex1) {
				int k = aCellIndex1;
				aCellIndex1 = aCellIndex2;
				aCellIndex2 = k;
			}
			startRow = rowOfCell(aCellIndex1);
			endRow = rowOfCell(aCellIndex2);
			int leftOffset = widthBetween(startRow, aCellIndex1);
			int rightOffset = widthBetween(endRow, aCellIndex2);
			int rightStartCellWidth = leftOffset + cells.get(aCellIndex1).getWidth();
			int rightEndCellWidth = rightOffset + cells.get(aCellIndex2).getWidth();

			// spanLeft takes the smaller left edge of the two corners, and spanRight the larger
			// right edge.
			if (leftOffset < rightOffset) {
				rightOffset = leftOffset;
			}
			spanLeft = rightOffset;

			if (rightEndCellWidth > rightStartCellWidth) {
				rightStartCellWidth = rightEndCellWidth;
			}
			spanRight = rightStartCellWidth;

			IntHolder out = new IntHolder();
			// Iteration starts at the cell of the first row covering spanLeft, with spanRemaining
			// at that cell's left edge.
			cellIndex = findCellAtOffset(startRow, spanLeft, out);
			spanRemaining = out.value;
			cellOffset = textOffsetOfCell(cellIndex);
		}


		public int getCellLength() {
			return cellLength;
		}


		public int getTextOffset() {
			return textOffset;
		}


		public boolean hasNext() {
			// advance leaves spanRemaining at or past spanRight after the last row, which ends the
			// iteration.
			return spanRemaining < spanRight;
		}

		public void advance()
		{
			boolean hi = false;

			// Publishes the current cell's text offset and length, moves x past it, and on
			// reaching spanRight continues in the next row at the cell covering spanLeft. The loop
			// repeats while the cell just handled was a covered part of a merged range, so its
			// values are overwritten by the following cell.
			do {
				TableCellBox cell = cells.get(cellIndex);
				int colIdx;
				if (!cell.isMerged()) {
					colIdx = cellIndex;
					hi = false;
				} else {
					colIdx = cell.getStartColumn();
					if (colIdx == cellIndex) {
						hi = false;
					} else {
						hi = true;
					}
				}

				textOffset = cellOffset;
				cellLength = cell.getLength();
				cellOffset += cellLength;

				spanRemaining += cells.get(colIdx).getWidth();
				if (spanRemaining >= spanRight) {
					startRow++;
					if (startRow > endRow) {
						break;
					}
					int i = cellIndex + 1;
					IntHolder out = new IntHolder();
					cellIndex = findCellAtOffset(startRow, spanLeft, out);
					spanRemaining = out.value;
					// The cells skipped between the old position and the new row's start cell add
					// their lengths, so cellOffset stays the text start of cellIndex.
					while (i < cellIndex) {
						cellOffset += cells.get(i).getLength();
						i++;
					}
				} else {
					cellIndex += 1;
				}
			} while (hi);
		}
	}

	/**
	 * Sorted, ascending cell indices of one merged region. The first entry is the anchor whose
	 * width and height stand for the whole range.
	 */
	public class MergeRange {
		protected Vector<Integer> cellIndexes = new Vector<Integer>();

		public MergeRange(int firstCellIndex) {
			cellIndexes.add(new Integer(firstCellIndex));
		}

		public void insertCell(int aCellIndex) {
			int position = findInsertPosition(aCellIndex);
			if(position != -1) {
				cellIndexes.insertElementAt(new Integer(aCellIndex), position);
			} else {
				cellIndexes.add(new Integer(aCellIndex));
			}
		}
				
		public boolean containsCell(int aCellIndex) {
			boolean bContains = false;
			int position = findInsertPosition(aCellIndex);
			if(position >= 0 && position < cellIndexes.size()) {
				bContains = cellIndexes.get(position).intValue() == aCellIndex ? true : false;
			}
			return bContains;
		}
		
		/**
		 * Binary search giving the position of an entry equal to aCellIndex, else of the first
		 * larger entry, or -1 when every entry is smaller. The constructor guarantees at least one
		 * entry. Example: [2,5,9] with 6 narrows to positions 1 and 2; 5 < 6 and 9 >= 6 give 2,
		 * while 10 gives -1.
		 */
		private int findInsertPosition(int aCellIndex) {
			int lastOffset;
			int firstOffset;
			int posOffset = 0;
			int listSize = cellIndexes.size();
			firstOffset = posOffset;
			lastOffset = listSize - 1;
			while ((lastOffset - firstOffset) > 1) {
				posOffset = (lastOffset + firstOffset) / 2;
				int value = cellIndexes.get(posOffset).intValue();
				if (value < aCellIndex) {
					firstOffset = posOffset;
				} else if (value > aCellIndex) {
					lastOffset = posOffset;
				} else {
					firstOffset = posOffset;
					break;
				}
				if (firstOffset >= lastOffset)
					break;
			}
			posOffset = firstOffset;
			if (cellIndexes.get(posOffset).intValue() < aCellIndex) {
				if (cellIndexes.get(lastOffset).intValue() < aCellIndex) {
					posOffset = -1; // append at end
				} else {
					posOffset = lastOffset;
				}
			}
			return posOffset;
		}

		public int getLastCell() {
			return cellIndexes.get(cellIndexes.size() - 1).intValue();
		}

		public int getFirstCell() {
			return cellIndexes.get(0).intValue();
		}

		/**
		 * Every entry from the insert position on, meaning all at or above aCellIndex, moves by
		 * offset; -1 means all are smaller and nothing moves. Example: [2,5,9] shifted at 5 by 1
		 * becomes [2,6,10].
		 */
		protected void shiftCells(int aCellIndex, int offset) {
			int position = findInsertPosition(aCellIndex);
			if (position != -1) {
				int i;
				int listSize = cellIndexes.size();
				// shift the cells from 'position' on by 'offset'
				for (i = position; i < listSize; i++) {
					int val = offset
							+ cellIndexes.get(i).intValue();
					cellIndexes.set(i, new Integer(val));
				}
			}
		}

	}

}
