/*
 * Undoable step that raises the table nesting count of the entry at one position in the document's
 * table tree, creating that entry if needed. Undo lowers the count again and removes the entry
 * once nothing keeps it.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.pieces.PositionStore;

public class TableDepthAction extends UndoCommand {

	private static final long serialVersionUID = -5778202295360352858L;
	TextDocument document;
	int index;
	
	public TableDepthAction(TextDocument document, int index) {
		this.document = document;
		this.index = index;
	}

	@Override
	public void clear() {
		document = null;
	}

	@Override
	public void redo() {
		PositionStore tableTree = document.getTableTree();
		int to = index;
		// When getStart(index) differs from index, a new entry is put at index with refCount one
		// above getLineStart(index); otherwise the entry there is counted once more.
		if (to != tableTree.getStart(to)) {
			TableProps props = new TableProps();
			props.refCount = 1 + document.getLineStart(to);
			tableTree.put(props, to);
		} else {
			TableProps props = (TableProps) tableTree.get(to);
			props.refCount++;
		}
	}

	@Override
	public void undo() {
		PositionStore tableTree = document.getTableTree();
		int to = index;
		if (to == tableTree.getStart(to)) {
			TableProps props = (TableProps) tableTree.get(to);
			props.refCount--;
			// The entry is removed only when its count has reached zero and it holds no cell, row
			// or table properties.
			if (props.refCount <= 0 && props.cellProperties == null
					&& props.rowProperties == null
					&& props.tableProperties == null) {
				tableTree.clearRange(to, to + 1);
			}
		}
	}

}
