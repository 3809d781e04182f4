/*
 * Wraps a ten-byte PANOSE array as a property and compares instances byte by byte.
 */
package com.lanrobex.office.word.formatting;

public class PanoseProperty extends Property {

	private static final long serialVersionUID = -2754664861900786434L;
	private byte[] panoseBytes;

	public PanoseProperty(byte[] panoseBytes) {
		// Any length but ten throws AssertionError, and a null array throws NullPointerException
		// here. The fixed length lets isEqual read the other array at the same indices.
		if (panoseBytes.length != 10)
			throw new AssertionError();
		this.panoseBytes = panoseBytes;
	}

	@Override
	public boolean isEqual(Property other) {
		boolean ret = false;

		if (other instanceof PanoseProperty) {
			ret = true;
			for (int i = 0; i < panoseBytes.length; i++) {
				if (panoseBytes[i] != ((PanoseProperty) other).panoseBytes[i]) {
					ret = false;
					break;
				}
			}
		}

		return ret;
	}

	public byte[] getValue() {
		return panoseBytes;
	}

	@Override
	public String toString() {
		return "PANOSE(" + panoseBytes + ")";
	}

}
