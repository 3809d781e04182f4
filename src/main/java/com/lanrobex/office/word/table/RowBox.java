/*
 * Leaf box that holds one row's measured values: height, baseline, widths with and without last
 * spaces, text length and optional list item data. All of these are set from outside through
 * setters that do no checks.
 */
package com.lanrobex.office.word.table;

import junit.framework.Assert;

public class RowBox extends BaseBox {
	protected int baseline;
	protected int height;
	protected int length;
	protected int lengthWithoutSpaces;
	protected ListItemInfo listItemInfo;
	protected int widthWithLastSpaces;
	protected int width;
	
	@Override
	public BoxIterator getBoxAtTextOffset(int textOffset) {
		// Returning null tells BaseBox.free that a row has no children, so free calls clear on it
		// directly.
		return null;
	}

	@Override
	public BoxIterator getBoxAtPosition(int offsetX, int offsetY) {
		return null;
	}

	@Override
	public void validate() {
		// A row of zero length fails here, as does a negative height; junit Assert reports this by
		// throwing AssertionFailedError.
		Assert.assertTrue(height>=0 && length >0);
	}
	@Override
	protected void clear() {
	}

	public int getBaseline() {
		return baseline;
	}

	public int getHeight() {
		return height;
	}

	public int getLength() {
		return length;
	}

	public int getLengthWithoutSpaces() {
		return lengthWithoutSpaces;
	}

	public ListItemInfo getListItemInfo() {
		return listItemInfo;
	}
	

	public int getType() {
		return BaseBox.TYPE_LEAF;
	}

	public int getWidth() {
		return width;
	}

	public int getWidthWithLastSpaces() {
		return widthWithLastSpaces;
	}

	public void setBaseline(int baselineOffset) {
		this.baseline = baselineOffset;
	}

	public void setHeight(int height) {

		this.height = height;
	}

	/**
	 * Changing the length here does not update the cached totals of a containing
	 * VerticalLayoutBox; that needs the iterator's updateLength with the difference.
	 */
	public void setLength(int textSize) {
		this.length = textSize;
	}

	public void setLengthWithoutSpaces(int lengthWithoutSpaces) {
		this.lengthWithoutSpaces = lengthWithoutSpaces;
	}

	public void setListItemInfo(ListItemInfo listItemInfo) {
		this.listItemInfo = listItemInfo;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	public void setWidthWithLastSpaces(int widthWithLastSpaces) {
		this.widthWithLastSpaces = widthWithLastSpaces;
	}

}
