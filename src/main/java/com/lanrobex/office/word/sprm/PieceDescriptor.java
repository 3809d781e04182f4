/*
 * Holds one eight-byte piece record (a 16-bit flags word, a 32-bit file position fc and a 16-bit
 * prm), built from values or read from a DocumentStream in flags, fc, prm order and written back
 * by write in that same order. Bit 0x40000000 of fc marks non-unicode text.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class PieceDescriptor {

	short flags;
	int fc;
	short prm;
	boolean unicode;

	public static int getSize() {
		return 8;
	}

	public PieceDescriptor(int fc, boolean unicode) {
		this.flags = 0x50;
		this.prm = 0;
		this.unicode = unicode;
		this.fc = fc;
		// Non-unicode positions are stored doubled with bit 0x40000000 set, so fc 100 becomes
		// 0x400000C8; the reading constructor masks with 0x3fffffff and halves, giving 100 back.
		if (!unicode)
			this.fc = (0x40000000 | (this.fc * 2));
	}

	public PieceDescriptor(DocumentStream reader) throws IOException {
		flags = reader.getShort();
		fc = reader.getInt();
		prm = reader.getShort();
		if ((fc & 0x40000000) != 0) {
			this.unicode = false;
			this.fc = (fc & 0x3fffffff);
			this.fc /= 2;
		} else {
			this.unicode = true;
		}
	}

	/**
	 * Compares flags, prm and the unicode flag only; fc is not compared. obj must be a
	 * PieceDescriptor.
	 */
	@Override
	public boolean equals(Object obj) {
		PieceDescriptor other = (PieceDescriptor) obj;
		return this.flags == other.flags && this.prm == other.prm
				&& this.unicode == other.unicode;
	}

	public int getFc() {
		return fc;
	}

	public boolean isUnicode() {
		return unicode;
	}

	public void setFc(int fc) {
		this.fc = fc;
	}

	public void write(OleOutputStream outputStream) throws IOException {
		outputStream.writeShort(flags);
		outputStream.writeInt(fc);
		outputStream.writeShort(prm);
	}
}
