package com.lanrobex.office.word.table;

import java.util.ListIterator;

/**
 * Child-box iterator that also tracks the text and Y offsets of the box last returned.
 */
public interface BoxIterator extends ListIterator<BaseBox> {
	/**
	 * Returns a new iterator starting at the text offset this iterator has
	 * reached.
	 * 
	 * @return a new {@link BoxIterator}
	 */
	public BoxIterator getIteratorAtTextOffset();

	public BaseBox current();

	/**
	 * Return text offset of the box last returned by this iterator.
	 * 
	 * @return text offset from start
	 */
	int getTextOffset();

	/**
	 * The container iterator treats both arguments as size changes, not absolute sizes.
	 */
	public void updateSize(int sizeW, int sizeH);

	/**
	 * Return Y offset of the box last returned by this iterator.
	 * 
	 * @return Y offset from the start
	 */
	int getYOffset();
	
	/**
	 * This method must be called after an text addition/deletion operation on the current box of this iterator. 
	 * @param diffSize	The amount of text size increase or decrease.
	 */
	public void updateLength(int diffSize);
}
