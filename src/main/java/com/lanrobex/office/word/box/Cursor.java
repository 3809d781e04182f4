/*
 * A mutable caret: a text offset plus layout state, namely coordinates, the box and row start it
 * falls in, its table cell and enclosing tables, the space above and below, and the direction.
 * isLaidOut tells whether a box has been set. invalidate resets the layout state but keeps offset,
 * ascent and height. copyFrom copies everything except ascent and height, copyLayoutState copies
 * the same set minus offset, and copyPosition copies only x and y.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.TableBox;
import com.lanrobex.office.word.table.TableCellBox;

public class Cursor {
	/**
	 * Public, and left alone by invalidate, so a cursor keeps its text position while its layout
	 * state is rebuilt.
	 */
	public int offset = 0;

	protected int x =0;
	protected int y =0;
	protected int ascent;
	protected int height;
	protected int offsetOfRow = 0;

	protected BaseBox box = null;
	protected TableCellBox cell = null;

	protected BaseBox table = null;
	protected int tableLevel = 0;
	protected BaseBox parentTable = null;
	protected int cellX;
	protected int boxY = 0;
	protected int upBoxOffset = 0;
	protected int downBoxOffset = 0;
	
	protected boolean rtol = false;

	public BaseBox getBox() {
		return box;
	}

	/**
	 * Returns the box height. Throws NullPointerException when isLaidOut() is false.
	 */
	public int getBoxOffset() {
		return box.getHeight();
	}

	public int getDocumentY() {
		return boxY;
	}

	public TableCellBox getTableCell() {
		return cell;
	}

	public int getCellX() {
		return cellX;
	}

	public int getSpaceBelow() {
		return downBoxOffset;
	}

	public int getBoxStart() {
		return offsetOfRow;
	}

	public BaseBox getParentTable() {
		return parentTable;
	}

	/**
	 * Casts the stored table, so it throws ClassCastException if the table is a BaseBox that is
	 * not a TableBox; getTableLayout returns it uncast.
	 */
	public TableBox getTable() {
		return (TableBox) table;
	}

	public int getSpaceAbove() {
		return upBoxOffset;
	}

	public BaseBox getTableLayout() {
		return table;
	}

	public int getHeight() {
		return height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * offset, ascent and height are not cleared.
	 */
	public void invalidate() {
		x = 0;
		y = 0;
		offsetOfRow = 0;

		box = null;
		cell = null;

		table = null;
		tableLevel = 0;
		parentTable = null;

		cellX = 0;

		boxY = 0;
		upBoxOffset = 0;
		downBoxOffset = 0;
		rtol = false;
	}

	public boolean isRightToLeft() {
		return rtol;
	}
	public boolean isLaidOut() {
		return box != null;
	}
	/**
	 * ascent and height are not copied, so this cursor keeps its own values.
	 */
	public void copyFrom(Cursor curs) {
		this.offset = curs.offset;
		this.x = curs.x;
		this.y = curs.y;
		this.offsetOfRow = curs.offsetOfRow;
		this.box = curs.box;
		this.cell = curs.cell;
		this.table = curs.table;
		this.parentTable = curs.parentTable;
		this.tableLevel = curs.tableLevel;
		this.cellX = curs.cellX;
		this.boxY = curs.boxY;
		this.upBoxOffset = curs.upBoxOffset;
		this.downBoxOffset = curs.downBoxOffset;
		this.rtol = curs.rtol;
	}

	/**
	 * 将坐标位置复制
	 */
	public void copyPosition(Cursor curs) {
		this.x = curs.x;
		this.y = curs.y;
	}

	/**
	 * 将除了offset以外的信息复制。
	 */
	public void copyLayoutState(Cursor curs) {
		// As in copyFrom, ascent and height are left as they were.
		this.x = curs.x;
		this.y = curs.y;
		this.offsetOfRow = curs.offsetOfRow;
		this.box = curs.box;
		this.cell = curs.cell;
		this.table = curs.table;
		this.parentTable = curs.parentTable;
		this.tableLevel = curs.tableLevel;
		this.cellX = curs.cellX;
		this.boxY = curs.boxY;
		this.upBoxOffset = curs.upBoxOffset;
		this.downBoxOffset = curs.downBoxOffset;
		this.rtol = curs.rtol;
	}

	@Override
	public String toString() {
		return "Cursor [ascent=" + ascent + ", box=" + box + ", boxY=" + boxY
				+ ", cell=" + cell + ", cellX=" + cellX
				+ ", downBoxOffset=" + downBoxOffset + ", height=" + height
				+ ", offsetOfRow=" + offsetOfRow + ", parentTable="
				+ parentTable + ", rtol=" + rtol + ", table=" + table
				+ ", tableLevel=" + tableLevel + ", offset=" + offset
				+ ", upBoxOffset=" + upBoxOffset + ", x=" + x + ", y=" + y
				+ "]";
	}

}
