/*
 * Keeps document text in memory in a StringBuffer and forwards reads to it. Unlike the file-backed
 * store, out-of-range reads throw from StringBuffer instead of returning char 0.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.model.EditableCharSequence;

public class StringBufferText implements EditableCharSequence {

	private static final long serialVersionUID = -4206392273808299614L;
	StringBuffer buffer;

	public StringBufferText() {
		super();
		this.buffer = new StringBuffer();
	}

	@Override
	public void append(CharSequence xString) {
		buffer.append(xString);
	}

	@Override
	public char charAt(int xPosition) {
		return buffer.charAt(xPosition);
	}

	@Override
	public void getChars(int xSrcBegin, int xSrcEnd, char[] xDst, int xDstBegin) {
		buffer.getChars(xSrcBegin, xSrcEnd, xDst, xDstBegin);
	}

	@Override
	public String getString(int xPosition, int xLength) {
		return buffer.substring(xPosition, xPosition + xLength);
	}

	@Override
	public void insert(CharSequence xString, int xPosition) {
		buffer.append(xString, xPosition, xString.length());
	}
	
	@Override
	public int textLength() {
		return buffer.length();
	}

}
