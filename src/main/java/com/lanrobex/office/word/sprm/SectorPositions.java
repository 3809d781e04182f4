/*
 * Collects up to 20 positions and writes them into a 512-byte page: the positions as ints at the
 * front, one 0xfd byte per range after them, and fixed trailer bytes at the end with byte 511
 * holding the range count.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.LittleEndianBytes;

public class SectorPositions extends SectorBuffer {
	
	int[] positions = new int[20];
	int count;
	
	public void addPosition(int i) {
		if (count >= 20) {
			throw new AssertionError();
		}
		positions[count] = i;
		count += 1;
	}
	
	public void finish() {
		// At least two positions are needed to bound one range; n positions give n - 1 ranges.
		if (count < 2) {
			throw new AssertionError();
		}
		
		for (int i = 0; i < count; i++) {
			LittleEndianBytes.writeInt(data, i * 4, positions[i]);
		}
		
		for (int i = 0; i < count - 1; i++) {
			data[count * 4 + i] = (byte)0xfd;
		}
		
		data[511] = (byte) (count - 1);
		data[510] = (byte) 1;
		data[509] = (byte) 1;
		data[508] = 0;
		data[507] = (byte) 4;
		data[506] = (byte) 4;
	}
}
