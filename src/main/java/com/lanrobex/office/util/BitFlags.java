package com.lanrobex.office.util;

/**
 * Fields in an interface are implicitly public static final.
 */
public interface BitFlags {
	/**
	 * Single-bit masks. BIT_8_ALIAS has the same value as BIT_8.
	 */
	static final int BIT_1 = 0x01;

	static final int BIT_2 = 0x02;

	static final int BIT_4 = 0x04;

	static final int BIT_8 = 0x08;

	static final int BIT_8_ALIAS = 0x08;
}
