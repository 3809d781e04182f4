/*
 * Fixed-size section record, built with default field values around an fc or read from a stream,
 * and written back in the same field order.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class SectionDescriptor {
	/**
	 * Sum of the field widths: 2 + 4 + 2 + 4 = 12 bytes.
	 */
	public static int getSize() {
		return 12;
	}

	int fc;
	short fn;
	short flags;
	int fcSepx;

	public SectionDescriptor(int fc) {
		this.fc = fc;
		this.fn = 11;
		this.flags = 5;
		this.fcSepx = -1;
	}

	/**
	 * Field order here must match write.
	 */
	public SectionDescriptor(DocumentStream stream) throws IOException {
		this.fn = stream.getShort();
		this.fc = stream.getInt();
		this.flags = stream.getShort();
		this.fcSepx = stream.getInt();
	}

	public int getFc() {
		return fc;
	}

	public int write(OleOutputStream out) throws IOException {
		out.writeShort(fn);
		out.writeInt(fc);
		out.writeShort(flags);
		out.writeInt(fcSepx);

		return getSize();
	}
}
