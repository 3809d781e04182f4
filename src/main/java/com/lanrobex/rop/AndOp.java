/*
 * Bitwise AND of destination and source; the pattern is ignored.
 */
package com.lanrobex.rop;

/**
 * Applies the logical operator AND to the destination bitmap.
 */
class AndOp implements Rop3Operation {
	@Override
	public int apply(int dst, int src, int pattern) {
		return dst & src;
	}
}
