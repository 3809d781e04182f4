/*
 * Mutable RC4 state: a 256-entry permutation plus the two stream indices.
 */
package com.lanrobex.office.encryption;

public class Rc4KeyState {
	public byte [] sbox = new byte[256];
	public byte x;
	public byte y;
}
