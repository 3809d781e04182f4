/*
 * Returns the source value unchanged, ignoring destination and pattern.
 */
package com.lanrobex.rop;

/**
 * Copy the bitmap.
 */
class CopyOp implements Rop3Operation {
	@Override
	public int apply(int dst, int src, int pattern) {
		return src;
	}
}
