package com.lanrobex.office.word.reader;

import java.io.IOException;

/**
 * An interface for streams which may be read to extract data from a serialised
 * format.
 * 
 */
public interface ByteStream
{

	/**
	 * Seek targets: the absolute offset, relative to the current position, or relative to the
	 * stream end.
	 */
	public enum SeekOrigin
	{
		begin,

		current,

		end,
	}

	void writeShort(short value) throws IOException;

	void writeShortAlt(short value) throws IOException;

	void writeBytes(byte[] data);

	long seek(SeekOrigin seekOrigin, long offset) throws IOException;

	/**
	 * Reads the given number of encoded bytes, then moves two further bytes ahead.
	 */
	String readString(int length, String encoding) throws IOException;

	void readChars(char[] chars) throws IOException;

	byte[] readBytes(int count) throws IOException;

	void skipBytes(int count) throws IOException;

	String readStringOfLength(int length) throws IOException;

	char getChar() throws IOException;

	int getInt() throws IOException;

	short getShort() throws IOException;

	long getSize();

	void writeByte(byte b) throws IOException;

	boolean isEnd();
	
	byte readByte() throws IOException;
	
	short readUnsignedByte() throws IOException;
	
	int readUnsignedShort() throws IOException;
	
	long position();
	
	/**
	 * Fills the buffer with data and returns the number of bytes read.
	 */
	int read(byte[] buffer) throws IOException;
	
	int readInto(byte[] buffer, int count) throws IOException;

	/**
	 * Returns the number of bytes read, which is less than length when the end of the stream is
	 * reached.
	 */
	int read(byte[] buffer, int offset, int length) throws IOException;
}
