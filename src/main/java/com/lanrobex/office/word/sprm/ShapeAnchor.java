/*
 * Fixed 26-byte anchor record holding the int that equals compares, four position ints, a 16-bit
 * options word and a final int, read and written in the same order. Flag and small-number
 * accessors decode bit ranges of options through Apache POI BitField masks, which shift the masked
 * bits down to the lowest set bit.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;

public class ShapeAnchor {
	/**
	 * 5 ints (20 bytes) + options short (2) + cTxbx int (4) = 26.
	 */
	private static final int DATA_SIZE = 26;

	public static int getSize() {
		return DATA_SIZE;
	}

	/**
	 * Options layout: bit 0 fHdr, bits 1-2 bx, bits 3-4 by, bits 5-8 wr, bits 9-12 wrk, bit 13
	 * fRcaSimple, bit 14 fBelowText, bit 15 fAnchorLock.
	 */
	private static BitField bxMask = BitFieldFactory.getInstance(6);

	private static BitField byMask = BitFieldFactory.getInstance(24);

	private static BitField fAnchorLockMask = BitFieldFactory.getInstance(32768);

	private static BitField fBelowTextMask = BitFieldFactory.getInstance(16384);

	private static BitField fHdrMask = BitFieldFactory.getInstance(1);

	private static BitField fRcaSimpleMask = BitFieldFactory.getInstance(8192);

	private static BitField wrMask = BitFieldFactory.getInstance(480);

	private static BitField wrkMask = BitFieldFactory.getInstance(7680);
	private int cTxbx;
	private short options;
	private int spid;
	private int xaLeft;
	private int xaRight;
	private int yaBottom;
	private int yaTop;

	/**
	 * Leaves every field zero.
	 */
	public ShapeAnchor() {
	}

	public ShapeAnchor(DocumentStream stream) throws IOException {
		spid = stream.getInt();
		xaLeft = stream.getInt();
		yaTop = stream.getInt();
		xaRight = stream.getInt();
		yaBottom = stream.getInt();
		options = stream.getShort();
		cTxbx = stream.getInt();
	}

	/**
	 * Two anchors are equal when spid matches, whatever their other fields.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof ShapeAnchor)
				&& (spid == ((ShapeAnchor) o).getSpid());
	}

	/**
	 * Example: options 0x26 gives bx (0x26 & 6) >> 1 = 3, by 0 and wr 1, with fHdr false.
	 */
	public short getBx() {
		return bxMask.getShortValue(this.options);
	}

	public short getBy() {
		return byMask.getShortValue(this.options);
	}

	public int getCTxbx() {
		return cTxbx;
	}

	public int getSpid() {
		return spid;
	}

	public short getWr() {
		return wrMask.getShortValue(this.options);
	}

	public short getWrk() {
		return wrkMask.getShortValue(this.options);
	}

	public int getXaLeft() {
		return xaLeft;
	}

	public int getXaRight() {
		return xaRight;
	}

	public int getYaBottom() {
		return yaBottom;
	}

	public int getYaTop() {
		return yaTop;
	}

	public boolean isFAnchorLock() {
		return fAnchorLockMask.isSet(options);
	}

	public boolean isFBelowText() {
		return fBelowTextMask.isSet(options);
	}

	public boolean isFHdr() {
		return fHdrMask.isSet(options);
	}

	public boolean isFRcaSimple() {
		return fRcaSimpleMask.isSet(options);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("spid: ").append(spid);
		sb.append(", xaLeft: ").append(xaLeft);
		sb.append(", yaTop: ").append(yaTop);
		sb.append(", xaRight: ").append(xaRight);
		sb.append(", yaBottom: ").append(yaBottom);
		sb.append(", options: ").append(options);
		sb.append(" (fHdr: ").append(isFHdr());
		sb.append(", bx: ").append(getBx());
		sb.append(", by: ").append(getBy());
		sb.append(", wr: ").append(getWr());
		sb.append(", wrk: ").append(getWrk());
		sb.append(", fRcaSimple: ").append(isFRcaSimple());
		sb.append(", fBelowText: ").append(isFBelowText());
		sb.append(", fAnchorLock: ").append(isFAnchorLock());
		sb.append("), cTxbx: ").append(cTxbx);
		return sb.toString();
	}

	/**
	 * Field order must match the stream constructor.
	 */
	public int write(OleOutputStream out) throws IOException {
		out.writeInt(spid);
		out.writeInt(xaLeft);
		out.writeInt(yaTop);
		out.writeInt(xaRight);
		out.writeInt(yaBottom);
		out.writeShort(options);
		out.writeInt(cTxbx);
		return DATA_SIZE;
	}

}
