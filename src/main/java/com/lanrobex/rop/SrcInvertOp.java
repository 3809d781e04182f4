/*
 * Bitwise XOR of source and destination; the pattern is ignored.
 */
package com.lanrobex.rop;

/**
 * Applies the logical operator XOR to the source and destination bitmaps.
 */
class SrcInvertOp implements Rop3Operation {

	@Override
	public int apply(int dst, int src, int pattern) {
		return src ^ dst;
	}
}
