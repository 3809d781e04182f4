/*
 * Each constant carries a fixed numeric code, returned by getValue; other codes have no constant
 * here.
 */
package com.lanrobex.metafile.emf.util;

/**
 * Character sets of a logical font that the text device decodes.
 */
public enum FontCharset {
	ANSI_CHARSET(0),
	SYMBOL_CHARSET(2),
	RUSSIAN_CHARSET(204);

	private int value;

	private FontCharset(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
