/*
 * Holds table-reading state: a stack of CellProperties seeded with a default entry, the cell list
 * of the current row, and the row and cell-state properties. A row fills its cell list through
 * setCellCount or insertCells. applyCellProperties then merges stack entries into cells by index.
 * reset restores a fresh instance's state except cellStateProps and cellWidth.
 */
package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.TableProperties;

import java.util.ArrayList;

public class TableContext {

	TableProperties cellStateProps = new TableProperties();
	ElementType2 rowProperties = new ElementType2();
	int cellWidth;
	ArrayList<CellProperties> cellPropStack = new ArrayList<CellProperties>();
	ArrayList<CellProperties> cellProperties = new ArrayList<CellProperties>();

	public TableContext() {
		pushDefaults();
	}

	public void pushDefaults() {
		cellPropStack.add(new CellProperties());
	}

	public CellProperties getCell(int cellIndex) {
		return cellProperties.get(cellIndex);
	}

	/**
	 * endCell is exclusive: with 3 cells, 0..3 is valid and 0..4 is not; an empty range such as
	 * 2..2 also passes.
	 */
	public boolean isValidRange(int startCell, int endCell) {
		return (startCell >= 0) && (endCell <= cellProperties.size()) && (startCell <= endCell);
	}

	/**
	 * Called at the start of a row to establish the number of cells in the row.
	 * 
	 * @param cellCount the number of cells
	 */
	public void setCellCount(short cellCount) {
		// Needs an empty cell list; only reset empties it, so a second call without reset throws
		// AssertionError.
		if (cellProperties.size() != 0)
			throw new AssertionError();
		cellProperties.clear();
		for (int i = 0; i < cellCount; i++) {
			cellProperties.add(new CellProperties());
		}
	}

	public void popCellProperties() {
		if (cellPropStack.isEmpty())
			throw new AssertionError();
		cellPropStack.remove(cellPropStack.size() - 1);
	}

	public void reset() {
		cellPropStack.clear();
		cellProperties.clear();
		rowProperties = new ElementType2();
		pushDefaults();
	}

	public CellProperties peekCellProperties() {
		if (cellPropStack.isEmpty())
			throw new AssertionError();
		return cellPropStack.get(cellPropStack.size() - 1);
	}

	/**
	 * Every new cell is inserted at the same index, so they sit together before the cell that was
	 * there. Each gets a PreferredWidth of kind 2 and cellWidth, stored as property 503.
	 */
	public void insertCells(short cellIndex, short cellCount, int cellWidth) {
		for (int i = 0; i < cellCount; i++) {
			CellProperties cellProps = new CellProperties();
			PreferredWidth width = new PreferredWidth(2, cellWidth);
			cellProps.setProperty(503, width);
			cellProperties.add(cellIndex, cellProps);
		}
	}

	public final ElementType2 getRowProperties() {
		return rowProperties;
	}

	public final TableProperties getCellStateProperties() {
		return cellStateProps;
	}

	public void applyCellProperties() {
		// Merges only when the stack holds exactly one entry per cell, and otherwise changes
		// nothing; the min is then just that shared size.
		if (cellPropStack.size() == cellProperties.size()) {
			int count = Math.min(cellPropStack.size(), cellProperties.size());
			for (int i = 0; i < count; ++i) {
				cellProperties.get(i).applyTo(cellPropStack.get(i));
			}
		}
	}

}
