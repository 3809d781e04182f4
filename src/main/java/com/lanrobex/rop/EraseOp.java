/*
 * Bitwise AND of the inverted destination with the source; pattern ignored.
 */
package com.lanrobex.rop;

/**
 * Inverts the destination first and performs the AND operator with the source color.
 */
class EraseOp implements Rop3Operation {
	@Override
	public int apply(int dst, int src, int pattern) {
		return ~dst & src;
	}
}
