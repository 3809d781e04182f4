/*
 * Bitwise XOR of pattern and destination; the source is ignored.
 */
package com.lanrobex.rop;

/**
 * Applies the logical operator XOR to the pattern and destination.
 */
class PatInvertOp implements Rop3Operation {
	@Override
	public int apply(int dst, int src, int pattern) {
		return pattern ^ dst;
	}
}
