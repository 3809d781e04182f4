/*
 * A growable little-endian byte writer. writePos is where the next write lands, and length is the
 * highest position written so far. seek can move writePos back within [0, length], so later writes
 * overwrite earlier bytes without shortening length. Each write first calls ensureCapacity, which
 * grows the array by doubling. It then stores its bytes and advances through setWritePos, which
 * raises length when writePos passes it.
 */
package com.lanrobex.util;

/**
 * Demand-allocated array buffer.
 */
public class ByteArrayBuffer
{
	final static boolean debug = false;

	protected byte[] buffer;
	protected int length;
	protected int writePos;

	public ByteArrayBuffer(int initialCapacity)
	{
		// A zero-length array would never grow, because doubling zero stays zero in grow.
		if (initialCapacity <= 0)
		{
			throw new AssertionError();
		}
		buffer = new byte[initialCapacity];
	}

	private void ensureCapacity(int bytes)
	{
		// Free space is counted from writePos, not from length, since a seek back lets writes
		// start before the end.
		int spaceLeft = buffer.length - writePos;
		if (spaceLeft < bytes)
		{
			grow(bytes - spaceLeft);
		}
	}

	public byte[] toByteArray()
	{
		byte[] byteArray = new byte[length];
		System.arraycopy(buffer, 0, byteArray, 0, length);
		return byteArray;
	}

	/**
	 * Returns the backing array itself, which can be longer than getLength and is replaced
	 * whenever the buffer grows.
	 */
	public byte[] getBuffer()
	{
		return buffer;
	}

	public int getLength()
	{
		return this.length;
	}

	public int position()
	{
		return writePos;
	}

	public void writeByte(byte b)
	{
		ensureCapacity(1);
		buffer[writePos] = b;
		setWritePos(writePos + 1);
	}

	public void writeInt(int i)
	{
		ensureCapacity(4);
		// Byte order is low first: 0x11223344 is stored as 0x44, 0x33, 0x22, 0x11.
		buffer[writePos] = (byte) (i & 0xFF);
		buffer[writePos + 1] = (byte) ((i & 0xFF00) >> 8);
		buffer[writePos + 2] = (byte) ((i & 0xFF0000) >> 16);
		buffer[writePos + 3] = (byte) ((i & 0xFF000000) >> 24);
		setWritePos(writePos + 4);
	}

	public void writeShort(short s)
	{
		ensureCapacity(2);
		buffer[writePos] = (byte) (s & 0xFF);
		buffer[writePos + 1] = (byte) ((s & 0xFF00) >> 8);
		setWritePos(writePos + 2);
	}

	public void writeLowByte(short word)
	{
		writeByte((byte) (word & 0x00FF));
	}

	public void writeUnsignedShort(int i)
	{
		writeShort((short) (i & 0xFFFF));
	}

	public void reset()
	{
		length = 0;
		writePos = 0;
	}

	private void grow(int atLeast)
	{
		int newBuffSize = buffer.length;

		// Example: an 8-byte array needing 10 more bytes doubles 8 → 16 → 32 and stops, since 32 ≥
		// 18.
		while (newBuffSize < buffer.length + atLeast)
		{
			newBuffSize = newBuffSize << 1; // double the buffer size
		}
		byte buffer2[] = new byte[newBuffSize];
		// Only the first length bytes are carried over into the new array.
		System.arraycopy(buffer, 0, buffer2, 0, length);
		buffer = buffer2;

		// assure that we have at least some free space
		if (newBuffSize - length < atLeast)
		{
			throw new AssertionError();
		}
	}

	/**
	 * Positions past length are rejected, so no unwritten gap can appear inside length; writePos
	 * is clamped before each AssertionError.
	 */
	public int seek(int pos)
	{
		if (pos < 0)
		{
			writePos = 0;
			throw new AssertionError();
		}
		else if (pos > length)
		{
			writePos = length;
			throw new AssertionError();
		}
		else
		{
			writePos = pos;
		}
		return writePos;
	}

	private void setWritePos(int pos)
	{
		this.writePos = pos;
		if (writePos < 0)
		{
			throw new AssertionError();
		}
		if (writePos > buffer.length)
		{
			throw new AssertionError();
		}
		if (writePos > length)
		{
			length = writePos;
		}
	}

	public void write(byte[] bytes)
	{
		write(bytes, 0, bytes.length);
	}

	public void write(byte[] bytes, int offset, int nbytes)
	{
		ensureCapacity(nbytes);
		System.arraycopy(bytes, offset, buffer, writePos, nbytes);
		setWritePos(writePos + nbytes);
	}


}
