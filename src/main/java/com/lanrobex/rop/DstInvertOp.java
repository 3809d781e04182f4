/*
 * Bitwise NOT of the destination; source and pattern are ignored.
 */
package com.lanrobex.rop;

/**
 * Applies the logical operator NOT to the destination bitmap.
 */
class DstInvertOp implements Rop3Operation {
	@Override
	public int apply(int dst, int src, int pattern) {
		return ~dst;
	}
}
