/*
 * Plex of 16-bit values, one per cp position, held in a fixed-size array sized at construction or
 * from the base length when read.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class ShortPlc extends Plex {
	short[] values;

	public ShortPlc(int count) {
		this.values = new short[count];
	}

	public ShortPlc(DocumentStream stream, int cpMax) throws IOException {
		super(stream, cpMax);
		int len = getLength();
		this.values = new short[len];
		for (int i = 0; i < len; ++i)
			this.values[i] = stream.getShort();
	}

	/**
	 * Exceeding the array capacity fails the assertion, and any earlier appendCp shifts the slot
	 * used here by one.
	 */
	public void setValue(int cp, short value) {
		this.positions.append(cp);
		if (this.positions.size() > this.values.length) {
			throw new AssertionError();
		}
		this.values[(this.positions.size() - 1)] = value;
	}

	public void appendCp(int cp) {
		this.positions.append(cp);
	}

	/**
	 * Reads via the inherited index, not the positions count; index must be at least 1.
	 */
	public short getLastValue() {
		if (this.index < 1) {
			throw new AssertionError();
		}
		return this.values[(this.index - 1)];
	}

	@Override
	public int getDataSize() {
		return 2;
	}

	@Override
	public int write(OleOutputStream out) throws IOException {
		// Every array slot is written, unset zeros included, so 3 values add 6 bytes.
		int positionsSize = super.write(out);
		for (int i = 0; i < this.values.length; ++i) {
			out.writeShort(this.values[i]);
		}
		return positionsSize + this.values.length * getDataSize();
	}
}
