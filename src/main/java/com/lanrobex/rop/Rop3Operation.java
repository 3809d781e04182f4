/*
 * Contract for bitwise raster operations that Rop3Table hands out.
 */
package com.lanrobex.rop;

/**
 * Combines destination, source and pattern values into a result value.
 */
public interface Rop3Operation {
	public int apply(int dst, int src, int pattern);
}
