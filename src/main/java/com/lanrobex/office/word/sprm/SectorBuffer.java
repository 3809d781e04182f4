/*
 * Holds one 512-byte block of a stream, with its block number and byte offset, and is shared by
 * page readers and writers in this package.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;
import java.util.Arrays;

public class SectorBuffer {
	public static final int SECTOR_SIZE = 512;

	public byte[] data = new byte[SECTOR_SIZE];
	public int sectorIndex = -1;
	public int offset = -1;
	/**
	 * Starts as a full block; load replaces it with the count actually read.
	 */
	public int bytesRead = SECTOR_SIZE;

	protected SectorBuffer() {
		sectorIndex = 0;
		offset = 0;
	}

	public SectorBuffer(int sectorIndex) {
		this.sectorIndex = sectorIndex;
		this.offset = sectorIndex * 512;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Block n starts at byte n * 512; the read count is kept in bytesRead.
	 */
	protected void load(DocumentStream stream, int sectorIndex) throws IOException {
		offset = sectorIndex * 512;
		stream.seek(ByteStream.SeekOrigin.begin, offset);
		bytesRead = stream.read(data);
		this.sectorIndex = sectorIndex;
	}

	/**
	 * Clears the whole block, so a writer can build the next page from zero.
	 */
	public void reset() {
		Arrays.fill(data, 0, SECTOR_SIZE, (byte) 0x0);
		bytesRead = SECTOR_SIZE;
	}
}
