/*
 * Packs length-prefixed sprm payloads into at most 512 bytes of the inherited data array,
 * recording each entry's start offset and opcode for handing to a SectionPlc.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collect.IntList;
import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.util.ByteArrayBuffer;

public class SprmBuffer extends SectorBuffer {
	int size;
	IntList offsets = new IntList();
	IntList opcodes = new IntList();

	public void addSprm(int opcode, ByteArrayBuffer sprmData) {
		if (!hasRoom(sprmData.getLength())) {
			throw new AssertionError();
		}
		int pos = this.size;
		// Each entry is a 2-byte little-endian length, then the payload; the offset records where
		// the length starts.
		LittleEndianBytes.writeShort(this.data, this.size,
				(short) sprmData.getLength());
		this.size += 2;
		System.arraycopy(sprmData.getBuffer(), 0, this.data, this.size,
				sprmData.getLength());
		this.size += sprmData.getLength();
		this.offsets.append(pos);
		this.opcodes.append(opcode);
	}

	public boolean hasRoom(int length) {
		// Counts the 2-byte prefix: at size 500 a 10-byte payload fits exactly at 512, but 11 does
		// not.
		return this.size + length + 2 <= 512;
	}

	public boolean isEmpty() {
		return this.size == 0;
	}

	@Override
	public void reset() {
		super.reset();
		this.size = 0;
		this.offsets.removeAll();
		this.opcodes.removeAll();
	}

	/**
	 * Passes each recorded opcode as the cp argument and each offset plus cpOffset as the fc
	 * argument of SectionPlc.append.
	 */
	public void appendTo(SectionPlc plc, int cpOffset) {
		if (this.opcodes.size() != this.offsets.size()) {
			throw new AssertionError();
		}
		for (int i = 0; i < this.offsets.size(); ++i)
			plc.append(this.opcodes.get(i),
					this.offsets.get(i) + cpOffset);
	}
}
