/*
 * Abstract node of a tree of layout boxes, where each box reports its height, width, text length
 * and a type code. A container exposes its children through BoxIterator lookups by position or by
 * text offset, and a leaf answers those lookups with null.
 */
package com.lanrobex.office.word.table;

public abstract class BaseBox {

	// types of boxes
	public static final int TYPE_LEAF = 0;
	public static final int TYPE_CONTAINER = 1;
	public static final int TYPE_RESERVED = 2;
	public static final int TYPE_TABLE_CELL = 3;

	public abstract BoxIterator getBoxAtPosition(int offsetX, int offsetY);

	public abstract BoxIterator getBoxAtTextOffset(int textOffset);

	public abstract int getHeight();

	public abstract int getLength();

	public abstract int getType();

	public abstract int getWidth();
	
	protected abstract void clear();

	public final void free() {
		// A null iterator marks a box with no children, so clear is called on it directly;
		// otherwise free walks from offset 0 and recurses into each child.
		BoxIterator bi = getBoxAtTextOffset(0);
		if (bi == null) {
			clear();
		} else while (bi.hasNext()) {
			BaseBox ch = bi.next();
			ch.free();
		}
	}

	public abstract void validate();
	

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName()).append(": [length = ").append(this.getLength()).append("]");
		return sb.toString();
	}
}
