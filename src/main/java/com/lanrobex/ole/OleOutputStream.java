/*
 * Serializes integers, characters and strings as little-endian bytes into a SeekableOutput, with
 * every write passing through writeRaw so that the logical position and the highest position
 * reached stay current. Seeking inside the written range moves the output; seeking at or beyond
 * the end extends it and parks the position at the current length.
 */
package com.lanrobex.ole;

import java.io.IOException;
import com.lanrobex.office.word.reader.ByteStream;

/**
 * Writes little-endian values through SeekableOutput while tracking the logical position and the
 * stream length.
 */
public class OleOutputStream
{
	
	static final boolean DEBUG = false;
	/**
	 * Scratch space shared by the fixed-size writers; its first bytes are overwritten on each
	 * call.
	 */
	byte[] buffer;
	SeekableOutput output;
	long currentPosition;
	long streamLength;

	public OleOutputStream(SeekableOutput output)
	{
		buffer = new byte[32];
		this.output = output;
		currentPosition = 0;
		streamLength = 0;
	}

	public void close() throws IOException
	{

		output.close();
	}

	public long getLength()
	{

		return streamLength;
	}


	public long position()
	{

		return currentPosition;
	}

	public void writeByte(byte aByte) throws IOException
	{

		buffer[0] = (byte)(aByte & 0xFF);
		writeRaw(buffer, 0, 1);
	}

	public void writeChar(char aChar) throws IOException
	{

		buffer[0] = (byte)(aChar & 0xFF);
		buffer[1] = (byte)((0xFF00 & aChar) >> 8);
		writeRaw(buffer, 0, 2);
	}

	public void writeInt(int anInt) throws IOException
	{

		buffer[0] = (byte)(anInt & 0xFF);
		buffer[1] = (byte)((0xFF00 & anInt) >> 8);
		buffer[2] = (byte)((0x00FF0000 & anInt) >> 16);
		buffer[3] = (byte)((0xFF000000 & anInt) >> 24);
		writeRaw(buffer, 0, 4);
	}

	public void writeShort(short aShort) throws IOException
	{

		buffer[0] = (byte)(aShort & 0xFF);
		buffer[1] = (byte)((0xFF00 & aShort) >> 8);
		writeRaw(buffer, 0, 2);
	}

	/**
	 * Writes an unsigned 16-bit character count, then one 16-bit unit per character, with no
	 * terminator; the returned 2 * (length + 1) equals the bytes written, so for "abc" it is 2 + 6
	 * = 8.
	 */
	public int writeCountedString(String aString) throws IOException
	{
		int length;

		int i;

		length = aString.length();

		writeUnsignedShort(length);

		for (i = 0; i < length; i++)
			writeShort((short)aString.charAt(i));


		return (2 * (length + 1));
	}

	public void writeNameWithTerminator(String aString, String aId) throws IOException
	{
		int i;

		short length;

		length = (short)aString.length();

		writeShort(length);

		for (i = 0; i < length; i++)
			writeShort((short)aString.charAt(i));

		// Zero unit closing the name, written after the count and the characters.
		writeShort((short)0);

	}

	public void writeShortAsByte(short aShort) throws IOException
	{

		buffer[0] = (byte)(aShort & 0xFF);
		writeRaw(buffer, 0, 1);
	}

	public void writeUnsignedInt(long anUnsInt) throws IOException
	{

		buffer[0] = (byte)(anUnsInt & 0xFFl);
		buffer[1] = (byte)((0xFF00l & anUnsInt) >> 8);
		buffer[2] = (byte)((0x00FF0000l & anUnsInt) >> 16);
		buffer[3] = (byte)((0xFF000000l & anUnsInt) >> 24);
		writeRaw(buffer, 0, 4);
	}

	public void writeUnsignedShort(int anUnsShort) throws IOException
	{

		buffer[0] = (byte)(anUnsShort & 0xFF);
		buffer[1] = (byte)((0xFF00 & anUnsShort) >> 8);
		writeRaw(buffer, 0, 2);
	}

	/**
	 * Same as writeNullTerminated (the font table's name).
	 */
	public void writeString(String aString, String aId) throws IOException
	{
		writeNullTerminated(aString, aId);
	}

	public void writeNullTerminated(String aString, String aId) throws IOException
	{
		int i;

		short length;

		length = (short)aString.length();

		for (i = 0; i < length; i++)
			writeShort((short)aString.charAt(i));

		writeShort((short)0);


	}

	public void seek(ByteStream.SeekOrigin origin, int offset) throws IOException
	{
		long newPosition;

		if (origin == ByteStream.SeekOrigin.begin)
			newPosition = offset;
		else if (origin == ByteStream.SeekOrigin.end)
			newPosition = streamLength + offset;
		else
			newPosition = currentPosition + offset;

		// Targets at or past the end are not reached by seeking: with 100 bytes written, seeking
		// to 200 from the beginning calls extend and leaves the position at 100.
		if(newPosition >= streamLength)
		{
			output.extend();
			currentPosition = streamLength;
		}
		else
		{
			if (newPosition < 0) throw new AssertionError();
			// Cast to int because SeekableOutput.seek takes an int offset.
			output.seek((int)newPosition);
			currentPosition = newPosition;
		}

	}

	public void write(byte[] data) throws IOException
	{

		writeRaw(data, 0, data.length);
	}

	public void write(byte[] data, int offset, int length) throws IOException
	{

		writeRaw(data, offset, length);

	}

	protected void writeRaw(byte[] data, int offset, int length) throws IOException
	{
		if (data.length < offset + length)
			throw new AssertionError();

		output.write(data, offset, length);

		currentPosition += length;
		// Length only grows when a write passes the previous end: after seeking to 10 in a
		// 100-byte stream, writing 4 bytes puts the position at 14 and keeps the length at 100.
		streamLength = Math.max(currentPosition, streamLength);
	}

}
