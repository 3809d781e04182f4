/*
 * getData returns what setData last stored in payload, and null before any call.
 */
package com.lanrobex.escher;

/**
 * Keeps its bytes in its own payload field, so the inherited data field is not used.
 */
public class EscherAtomRecord extends EscherRecord {

	private byte[] payload;
	@Override
	public byte[] getData() {
		return payload;
	}
	@Override
	public void setData(byte[] data) {
		this.payload = data;
	}

}
