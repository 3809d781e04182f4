/*
 * Table cell that lays out its content vertically as its superclass does, adding padding and
 * margins that the setters round from float to int. Padding is applied in both directions:
 * position lookups shift the point into the content area, and the cell iterator shifts the y
 * offsets it reports back out by paddingTop. Width and height are either explicit values or the
 * content size plus padding.
 */
package com.lanrobex.office.word.table;

import java.util.ListIterator;

public class TableCellBox extends VerticalLayoutBox {
	public class TableCellBoxIterator extends VerticalLayoutBoxIterator {

		protected TableCellBoxIterator(ListIterator groupIterator, BoxGroup group, ListIterator boxIterator, int startYOffset, int textStartOffset) {
			super(groupIterator, group, boxIterator, startYOffset, textStartOffset);
		}

		@Override
		public int getYOffset() {
			// Adding paddingTop makes y offsets relative to the cell's top edge rather than the
			// top of its content.
			return super.getYOffset() + paddingTop;
		}
	}

	int indexInTable;
	/**
	 * Both explicit sizes start at -1, and any value of zero or less makes getWidth and getHeight
	 * fall back to content size plus padding.
	 */
	int explicitWidth = -1;
	int explicitHeight = -1;

	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	/**
	 * Margins default to 1 and padding to 0; here the margins are only stored and returned.
	 */
	private int marginLeft = 1;
	private int marginRight = 1;
	private int marginBottom = 1;
	private int marginTop = 1;
	/**
	 * Null means the cell is not merged, and getStartColumn and getEndColumn then return -1.
	 */
	protected TableBox.MergeRange mergeRange = null;

	@Override
	protected VerticalLayoutBoxIterator newIterator(ListIterator<BoxGroup> groupIterator, BoxGroup group, ListIterator<BaseBox> boxIterator, int yOffset,
			int textOffsetOfBox) {
		// Routing through newTableCellIterator makes findBoxAtTextOffset and findBoxAtPosition
		// return TableCellBoxIterator, which adds the padding offset.
		return newTableCellIterator(groupIterator, group, boxIterator, yOffset, textOffsetOfBox);
	}

	@Override
	protected void clear() {
		super.clear();
		mergeRange = null;
	}

	protected TableCellBoxIterator newTableCellIterator(ListIterator groupIterator, BoxGroup group, ListIterator boxIterator, int startYOffset,
			int textStartOffset) {
		return new TableCellBoxIterator(groupIterator, group, boxIterator, startYOffset, textStartOffset);
	}

	public int getTopMargin() {
		return marginTop;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public int getIndex() {
		return indexInTable;
	}

	@Override
	public VerticalLayoutBoxIterator findBoxAtPosition(int offsetX, int offsetY) {
		// Shifts the point into the content area and clamps it at 0; for example, with paddingTop
		// 5, offsetY 3 and offsetY 15 look up y 0 and y 10.
		int y = offsetY - paddingTop;
		if (y < 0) {
			y = 0;
		}
		int x = offsetX - paddingLeft;
		if (x < 0) {
			x = 0;
		}

		return super.findBoxAtPosition(x, y);
	}

	public int getStartColumn() {
		if (mergeRange == null) {
			return -1;
		} else {
			return mergeRange.getFirstCell();
		}
	}

	public int getEndColumn() {
		if (mergeRange == null) {
			return -1;
		}
		return mergeRange.getLastCell();
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getBottomMargin() {
		return marginBottom;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public boolean isMerged() {
		return mergeRange != null;
	}

	@Override
	public int getHeight() {
		if (explicitHeight <= 0) {
			// For example, content 40 high with top and bottom padding of 3 and 5 gives 48.
			return super.getHeight() + paddingTop + paddingBottom;
		} else {
			return explicitHeight;
		}
	}

	public void setMarginTop(float marginTop) {
		// Rounds half up for non-negative input: 2.4 becomes 2 and 2.5 becomes 3.
		this.marginTop = (int) (0.5 + marginTop);
	}

	public void setPaddingBottom(float paddingBottom) {
		this.paddingBottom = (int) (0.5 + paddingBottom);
	}

	public void setHeight(int height) {
		// Zero or a negative value brings back the computed height.
		this.explicitHeight = height;
	}

	public void setMarginLeft(float marginLeft) {
		this.marginLeft = (int) (0.5 + marginLeft);
	}

	public void setPaddingLeft(float paddingLeft) {
		this.paddingLeft = (int) (0.5 + paddingLeft);
	}

	public void setMarginRight(float marginRight) {
		this.marginRight = (int) (0.5 + marginRight);
	}

	public void setPaddingRight(float paddingRight) {
		this.paddingRight = (int) (0.5 + paddingRight);
	}

	public void setMarginBottom(float marginBottom) {
		this.marginBottom = (int) (0.5 + marginBottom);
	}

	public void setPaddingTop(float paddingTop) {
		this.paddingTop = (int) (0.5 + paddingTop);
	}

	public void setWidth(int width) {
		this.explicitWidth = width;
	}

	@Override
	public String toString() {
		String content = "index " + indexInTable + " widths " + getWidth() + " heights " + getHeight();
		return "TableCellBox: " + content;
	}

	@Override
	public int getType() {
		return BaseBox.TYPE_TABLE_CELL;
	}

	@Override
	public int getWidth() {
		if (explicitWidth <= 0) {
			return super.getWidth() + paddingLeft + paddingRight;
		} else {
			return explicitWidth;
		}
	}
}
