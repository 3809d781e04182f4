/*
 * Wraps a stream and counts down a byte budget on each successful read; once the budget is spent
 * it returns -1, but the wrapped stream stays open until close.
 */
package com.lanrobex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most a given number of bytes from another stream, then reports the end.
 */
public class LimitedInputStream extends InputStream {

	private final InputStream in;
	private long remaining;

	public LimitedInputStream(InputStream in, long limit) {
		this.in = in;
		this.remaining = limit;
	}

	@Override
	public int read() throws IOException {
		if (remaining <= 0)
			return -1;
		int b = in.read();
		if (b >= 0)
			remaining--;
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (remaining <= 0)
			return -1;
		// The request is capped at remaining so the count cannot go negative; with 3 left and 8
		// asked, only 3 are requested.
		int read = in.read(buffer, offset, (int) Math.min(length, remaining));
		if (read > 0)
			remaining -= read;
		return read;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
