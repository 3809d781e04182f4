/*
 * Holds a client anchor as four corner shorts, five extra shorts and trailing bytes, plus two
 * flags recording which form was met. Every field is a plain property, and nothing here reads the
 * flags to decide which fields are meaningful.
 */
package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Client anchor record (0xF010): the anchor corners, five more shorts in the long form, and the
 * bytes that follow.
 */
public class EscherClientAnchorRecord extends EscherAtomRecord {
	/**
	 * The corners are shorts, so any value outside -32768..32767 must be narrowed before it is
	 * set.
	 */
	private short x1;
	private short y1;
	private short x2;
	private short y2;
	/**
	 * extra1 to extra5 default to 0 and keep that value unless their setters run.
	 */
	private short extra1;
	private short extra2;
	private short extra3;
	private short extra4;
	private short extra5;
	/**
	 * shortForm and simple are independent booleans; nothing here keeps them consistent with which
	 * extra fields or remaining bytes were set.
	 */
	private boolean shortForm;
	private boolean simple;
	private byte[] remaining;

	public short getX1() {
		return x1;
	}

	public void setX1(short x1) {
		this.x1 = x1;
	}

	public short getY1() {
		return y1;
	}

	public void setY1(short y1) {
		this.y1 = y1;
	}

	public short getX2() {
		return x2;
	}

	public void setX2(short x2) {
		this.x2 = x2;
	}

	public short getY2() {
		return y2;
	}

	public void setY2(short y2) {
		this.y2 = y2;
	}

	public short getExtra1() {
		return extra1;
	}

	public void setExtra1(short extra1) {
		this.extra1 = extra1;
	}

	public short getExtra2() {
		return extra2;
	}

	public void setExtra2(short extra2) {
		this.extra2 = extra2;
	}

	public short getExtra3() {
		return extra3;
	}

	public void setExtra3(short extra3) {
		this.extra3 = extra3;
	}

	public short getExtra4() {
		return extra4;
	}

	public void setExtra4(short extra4) {
		this.extra4 = extra4;
	}

	public short getExtra5() {
		return extra5;
	}

	public void setExtra5(short extra5) {
		this.extra5 = extra5;
	}

	public boolean isShortForm() {
		return shortForm;
	}

	public void setShortForm(boolean shortForm) {
		this.shortForm = shortForm;
	}

	public boolean isSimple() {
		return simple;
	}

	public void setSimple(boolean simple) {
		this.simple = simple;
	}

	public byte[] getRemaining() {
		return remaining;
	}

	public void setRemaining(byte[] remaining) {
		this.remaining = remaining;
	}
}
