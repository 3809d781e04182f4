/*
 * Builds a paragraph property page in the layout PapxFkp reads. Records are packed downward from
 * byte 511 on even offsets, while positions and the offset table grow from the front; used tracks
 * the bytes the two sides consume so canFit can refuse an entry that would make them meet. finish
 * must be called after the last addEntry to write the count, positions and halved offsets into the
 * page.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.util.ByteArrayBuffer;

public class PapxFkpWriter extends SectorBuffer {

	public static int getMaxSize() {
		return 488;
	}

	public PapxFkpWriter() {
		super();
		initialize();
	}

	int[] fcs = new int[30];
	short[] offsets = new short[29];
	int dataStart;
	int count;
	int used;

	/**
	 * Callers must check canFit first. Each entry costs its even-rounded record, possibly one
	 * alignment byte, 4 bytes for its end position and 13 for its offset slot.
	 */
	public void addEntry(int startFc, int endFc, ByteArrayBuffer buffer) {
		if (!canFit(buffer.getLength())) {
			throw new AssertionError();
		}

		if (count == 0) {
			fcs[count] = startFc;
		}

		fcs[count + 1] = endFc;

		int size = buffer.getLength() + 1;

		boolean padded = false;
		// An odd record needs a leading zero byte so the reader takes the second form; e.g. 6
		// property bytes give size 8, dataStart 511 - 8 = 503, aligned to 502, with bytes 0 and 3
		// at 502..503 and data at 504..509.
		if ((size & 1) != 0) {
			size += 1;
			padded = true;
		}

		dataStart -= size;

		if ((dataStart & 1) != 0) {
			dataStart -= 1;
			used++;
		}

		offsets[count] = (short) dataStart;

		int pos = dataStart;

		if (!padded) {
			// Even form: e.g. 5 property bytes give size 6, dataStart 504 after alignment, and a
			// length byte of 3, which the reader expands to 3 * 2 - 1 = 5 bytes.
			data[pos] = (byte) ((buffer.getLength() + 1) / 2);
		} else {
			data[dataStart] = 0;
			pos++;

			data[pos] = (byte) (buffer.getLength() / 2);
		}

		System.arraycopy(buffer.getBuffer(), 0, data, pos + 1, buffer.getLength());
		count++;

		used += size + 17;
	}

	/**
	 * Repeats addEntry's size and alignment steps without changing state, adding one byte when the
	 * new start would be odd.
	 */
	public boolean canFit(int length) {
		length++;

		if ((length & 1) != 0) {
			length++;
		}

		boolean flag;

		if ((dataStart - length & 1) == 0) {
			if (used + length + 13 + 4 >= 512) {
				flag = false;
			} else {
				flag = true;
			}
		} else if (used + length + 13 + 4 + 1 >= 512) {
			flag = false;
		} else {
			flag = true;
		}

		return flag;
	}

	public int getCount() {
		return count;
	}

	public int getFc(int i) {
		if (i > count) {
			throw new AssertionError();
		}

		return fcs[i];
	}

	/**
	 * used starts at 5 for the first position and the count byte; dataStart starts at the count
	 * byte, which records grow down from.
	 */
	protected void initialize() {
		dataStart = 511;
		count = 0;
		used = 5;
	}

	public boolean isEmpty() {
		boolean flag;
		if (count != 0) {
			flag = false;
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	public void reset() {
		super.reset();
		initialize();
	}

	public void finish() {
		if (count == 0) {
			throw new AssertionError();
		}

		data[511] = (byte) (count & 0xff);

		int i;
		for (i = 0; i < count + 1; i++) {
			LittleEndianBytes.writeInt(data, i * 4, fcs[i]);
		}

		int j = (count + 1) * 4;

		for (i = 0; i < count; i++) {
			// Offsets are stored halved, e.g. 502 becomes 251, which PapxFkp doubles back.
			LittleEndianBytes.writeByte(data, i * 13 + j, (offsets[i] / 2) & 0xff);
		}
	}

}
