/*
 * Decodes 32-bit integers and floats from a byte stream, low byte first.
 */
package com.lanvalor.draw.record.ops;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian values of recorded operations from a stream.
 */
public class RecordReader {

	private final InputStream in;

	public RecordReader(InputStream in) {
		this.in = in;
	}

	public int readInt() throws IOException {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0) {
				throw new EOFException();
			}
			// Each byte goes into its place: bytes 01 00 00 00 give 1, and the fourth byte shifted
			// by 24 sets the sign.
			value |= b << (8 * i);
		}
		return value;
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}
}
