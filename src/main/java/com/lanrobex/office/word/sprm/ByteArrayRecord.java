/*
 * RangeNode whose stored value is a byte array, which getBytes returns through a cast.
 */
package com.lanrobex.office.word.sprm;

public class ByteArrayRecord extends RangeNode {

	public ByteArrayRecord(int type, int count, byte [] bytes) {
		super(type, count, bytes);
	}

	public byte [] getBytes() {
		return (byte[])value;
	}
}
