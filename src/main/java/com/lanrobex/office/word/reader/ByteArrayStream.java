/*
 * Reads little-endian values from a window of a byte array, from startOffset up to endOffset
 * (exclusive), with position as the cursor shared by every read. Each fixed-size read checks that
 * enough bytes remain before endOffset and throws EndOfStreamException otherwise, while read
 * copies only what remains. reset points the same instance at another window.
 */
package com.lanrobex.office.word.reader;

import java.io.IOException;

public class ByteArrayStream implements ByteStream {

	byte[] buffer;
	int startOffset;
	int endOffset;
	int position;

	public ByteArrayStream() {

	}

	public ByteArrayStream(byte[] buffer) {
		this(buffer, 0, buffer.length);
	}

	/**
	 * Throws AssertionError when offset + length runs past the array; for a 10-byte array, offset
	 * 4 with length 6 passes (end 10) but length 7 fails. The cursor starts at offset, so the
	 * first read returns buffer[offset].
	 */
	public ByteArrayStream(byte[] buffer, int offset, int length) {
		if (buffer.length < offset + length) {
			throw new AssertionError();
		}
		startOffset = offset;
		this.buffer = buffer;
		endOffset = offset + length;
		position = offset;
	}

	/**
	 * Counts the bytes left before endOffset, not before the end of the array.
	 */
	public int available() {
		return endOffset - position;
	}

	@Override
	public boolean isEnd() {
		return position == endOffset;
	}

	@Override
	public byte readByte() throws IOException {
		if (position == endOffset) {
			throw new EndOfStreamException();
		}
		byte b = buffer[position];
		++position;
		return b;
	}

	@Override
	public byte[] readBytes(int count) throws IOException {
		// A short read means fewer than count bytes remained; the position has still moved past
		// the bytes copied when the exception is thrown.
		byte[] b = new byte[count];
		if (read(b) != count) {
			throw new EndOfStreamException();
		}
		return b;
	}

	@Override
	public char getChar() throws IOException {
		if (position + 2 > endOffset) {
			throw new EndOfStreamException();
		}
		// Low byte first, so bytes 0x41 0x00 give 'A' (0x0041); masking with 0xFF stops bytes
		// above 0x7F from sign-extending into the high bits.
		char c = (char) ((buffer[position] & 0xFF) | ((buffer[position + 1] & 0xFF) << 8));
		position += 2;
		return c;
	}

	@Override
	public int getInt() throws IOException {
		if (position + 4 > endOffset) {
			throw new EndOfStreamException();
		}
		// Bytes 01 02 03 04 assemble to 0x04030201.
		int i = (buffer[position] & 0xFF)
				| ((buffer[position + 1] & 0xFF) << 8)
				| ((buffer[position + 2] & 0xFF) << 16)
				| ((buffer[position + 3] & 0xFF) << 24);
		position += 4;
		return i;
	}

	@Override
	public short getShort() throws IOException {
		if (position + 2 > endOffset) {
			throw new EndOfStreamException();
		}
		// Bytes FF FF give -1 here, where readUnsignedShort gives 65535 for the same bytes.
		short s = (short) ((buffer[position] & 0xFF) | ((buffer[position + 1] & 0xFF) << 8));
		position += 2;
		return s;
	}

	@Override
	public long getSize() {
		// Length of the window, whatever the cursor position.
		return endOffset - startOffset;
	}

	@Override
	public String readString(int length, String encoding) throws IOException {
		// Decodes length bytes with the named charset, then moves two bytes further; if fewer than
		// two remain, seek throws AssertionError.
		String val = new String(readBytes(length), 0, length, encoding);
		seek(SeekOrigin.current, 2);
		return val;
	}

	@Override
	public short readUnsignedByte() throws IOException {
		if (position == endOffset) {
			throw new EndOfStreamException();
		}
		// Widened to 0..255, so byte 0xF0 gives 240.
		short b = (short) (buffer[position] & 0xFF);
		++position;
		return b;
	}

	@Override
	public int readUnsignedShort() throws IOException {
		if (position + 2 > endOffset) {
			throw new EndOfStreamException();
		}
		int i = (buffer[position] & 0xFF) | ((buffer[position + 1] & 0xFF) << 8);
		position += 2;
		return i;
	}

	@Override
	public long position() {
		return position;
	}

	@Override
	public void writeByte(byte b) throws IOException {

	}

	@Override
	public void writeBytes(byte[] buffer) {

	}

	@Override
	public void skipBytes(int count) throws IOException {

	}

	@Override
	public void writeShort(short val) throws IOException {

	}

	@Override
	public void writeShortAlt(short val) throws IOException {

	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int readInto(byte[] buffer, int length) throws IOException {
		return read(buffer, 0, length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (offset + length > buffer.length) {
			throw new AssertionError();
		}
		if (offset < 0 || length < 0) {
			throw new AssertionError();
		}
		// Copies at most what remains: asking for 8 bytes with 3 left copies 3 and returns 3, and
		// at the end it returns 0 instead of throwing.
		int read = Math.min(length, available());
		System.arraycopy(this.buffer, position, buffer, offset, read);
		position += read;
		return read;
	}

	@Override
	public void readChars(char[] chars) throws IOException {
		for (int i = 0; i < chars.length; i++) {
			chars[i] = getChar();
		}
	}

	@Override
	public String readStringOfLength(int i) throws IOException {
		char[] c = new char[i];
		for (int j = 0; j < i; j++) {
			c[j] = getChar();
		}
		return new String(c);
	}

	@Override
	public long seek(SeekOrigin origin, long offset) throws IOException {
		if (origin == SeekOrigin.begin) {
			position = (int) offset;
		} else if (origin == SeekOrigin.current) {
			position = (int) (position + offset);
		} else {
			position = endOffset + (int) offset;
		}
		if (position < 0 || position > endOffset) {
			throw new AssertionError();
		}
		if (position < 0) {
			position = 0;
		}
		if (position > endOffset) {
			position = endOffset;
		}
		return position;
	}

	/**
	 * Same check and setup as the three-argument constructor, so one instance can be reused for a
	 * new window.
	 */
	public void reset(byte[] buffer, int offset, int length) {
		if (buffer.length < offset + length) {
			throw new AssertionError();
		}
		startOffset = offset;
		this.buffer = buffer;
		endOffset = offset + length;
		position = offset;
	}

}
