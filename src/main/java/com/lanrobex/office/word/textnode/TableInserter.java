/*
 * Undoable command that inserts an empty table with rowCount rows and columnCount columns at a
 * position. apply inserts one newline per cell plus one, prepares one paragraph holder per
 * newline, and then calls redo, which depends on those holders. redo records the paragraph holders
 * in the paragraph tree and writes cell, row and table entries into the table tree, then reports
 * the paragraph change.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.pieces.PositionStore;

import java.util.ArrayList;

public class TableInserter extends UndoCommand {

	private static final long serialVersionUID = -8609117272488814541L;
	private TextDocument textDocument;
	private int position;
	private int rowCount;
	private int columnCount;
	ArrayList<PropsHolder> paragraphHolders = new ArrayList<PropsHolder>();

	public TableInserter(TextDocument textDocument, int position, int rowCount,
			int columnCount) {
		this.textDocument = textDocument;
		this.position = position;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
	}

	void apply() {
		int pos = this.position;
		int rowCount = this.rowCount;
		int columnCount = this.columnCount;
		// Read before the insertion, so these are the properties of the paragraph at pos before
		// the new text moves it.
		ElementProperties paragraphProps = textDocument.getRunAt(
				pos, PropertyType.paragraphProperties);
		// One newline per cell plus one more; a table of 2 rows and 3 columns inserts 7.
		int numCells = rowCount * columnCount + 1;
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < numCells; i++) {
			sbuf.append('\n');
		}
		textDocument.insertTextWithSpan(pos, sbuf, false);

		int authorId = textDocument.getAuthorId();
		// A single copy of the properties is shared by every holder, not one copy per paragraph.
		ElementProperties paraProps = paragraphProps.copyProperties();
		ArrayList<PropsHolder> paragraphs = this.paragraphHolders;
		for (int i = 0; i < numCells; i++) {
			paragraphs.add(new PropsHolder(paraProps, authorId));
		}
		redo();
	}

	@Override
	public void undo() {
	}

	@Override
	public void clear() {
		// Drops the holders and the document reference.
		paragraphHolders.clear();
		textDocument = null;
	}

	private TableProps createTableHolder(int position, int level,
			ElementProperties cellProperties,
			ElementProperties tableRowProperties,
			ElementProperties tableProperties) {

		// Chains through createRowHolder and createCellHolder, each of which adds one more
		// property to the same holder.
		TableProps tableProps = createRowHolder(position, level, cellProperties,
				tableRowProperties);
		if (tableProps != null) {
			tableProps.tableProperties = tableProperties;
		}

		return tableProps;
	}

	private TableProps createCellHolder(int position, int level,
			ElementProperties cellProperties) {
		PositionStore tableTree = textDocument.getTableTree();
		TableProps prevTableHolder;
		// If an entry already starts exactly at position, nothing is added and null is returned,
		// so the row and table helpers skip their extra properties. Otherwise a new holder stores
		// level in baseCount and is put at position.
		int index = tableTree.getStart(position);
		if (position == index) {
			prevTableHolder = null;
		} else {
			prevTableHolder = new TableProps();
			prevTableHolder.baseCount = level;
			prevTableHolder.cellProperties = cellProperties;
			tableTree.put(prevTableHolder, position);
		}

		return prevTableHolder;
	}

	private TableProps createRowHolder(int position, int level,
			ElementProperties cellProperties,
			ElementProperties rowProperties) {
		TableProps tableProps = createCellHolder(position, level,
				cellProperties);
		if (tableProps != null) {
			tableProps.rowProperties = rowProperties;
		}
		return tableProps;
	}

	@Override
	public void redo() {
		int rowCount = this.rowCount;
		int columnCount = this.columnCount;
		PositionStore paraTree = textDocument.paragraphTree;
		ArrayList<PropsHolder> paragraphHolders = this.paragraphHolders;
		int size = paragraphHolders.size();
		int position = this.position;
		// Paragraph holders go at consecutive offsets position, position+1 and so on, one per
		// inserted newline.
		for (int i = 0; i < size; i++) {
			paraTree.put(paragraphHolders.get(i), position + i);
		}
		// Table-tree keys start one past the table position. For 2 rows and 2 columns at p, the
		// level entry is at p+1, p+2 gets a cell, p+3 a row, p+4 a cell, and p+5, after the loop,
		// the table holder.
		position++;

		int level = getTableLevel(position);
		for (int i = 0; i < rowCount; i++) {
			// Each row adds columnCount-1 cell holders, and every row except the last is followed
			// by a row holder; the final row is closed by the table holder after the loop.
			for (int j = 0; j < columnCount - 1; j++) {
				position++;
				createCellHolder(position, level,
						CellProperties.DEFAULT);
			}
			if (i < rowCount - 1) {
				position++;
				createRowHolder(position, level,
						CellProperties.DEFAULT,
						ElementType2.DEFAULT);
			}
		}

		position++;
		createTableHolder(position, level,
				CellProperties.DEFAULT, ElementType2.DEFAULT,
				TableProperties.DEFAULT);

		// The listeners of the piece containing the table holder's key are told about the
		// paragraph span counted from there.
		int paragraphLengthFrom = textDocument.countAt(position,
				PropertyType.paragraphProperties);
		textDocument.notifyParagraphsChanged(position, paragraphLengthFrom);
	}

	private int getTableLevel(int position) {
		PositionStore tableTree = textDocument.getTableTree();
		TableProps tablePropsHolder;
		int index = tableTree.getStart(position);
		// Compares against the argument position. On a match, the
		// existing entry's refCount is incremented; otherwise, a new entry is created one level
		// deeper than the current table depth.
		if (position == index) {
			tablePropsHolder = (TableProps) tableTree.get(position);
			tablePropsHolder.refCount++;

		} else {
			tablePropsHolder = new TableProps();
			tablePropsHolder.refCount = textDocument.getLineStart(position) + 1;
			tableTree.put(tablePropsHolder, position);
		}

		// The returned refCount becomes the level stored as baseCount in every cell, row and table
		// holder that redo creates.
		return tablePropsHolder.refCount;
	}
}
