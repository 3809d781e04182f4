/*
 * Static helpers that put values into a byte array least significant byte first, plus a fill with
 * 0xFF bytes used to preset sector images before they are written.
 */
package com.lanrobex.ole;

import java.util.Arrays;

public class LittleEndian
{
	static final boolean DEBUG = false;
	protected static void fillFF(byte[] buffer)
	{
		Arrays.fill(buffer, (byte)0xFF);
	}

	public static void writeChar(byte[] buffer, int offset, char value)
	{

		if (buffer == null) throw new AssertionError();
		if (offset < 0) throw new AssertionError();
		if (offset >= buffer.length) throw new AssertionError();

		buffer[offset] = (byte)(value & 0xFF);
		value = (char)(value >> 8);
		buffer[offset + 1] = (byte)(value & 0xFF);
	}
	public static void writeFloat(byte[] buffer, int offset, float value)
	{
		if (buffer == null) throw new AssertionError();
		if (offset < 0) throw new AssertionError();
		if (offset >= buffer.length) throw new AssertionError();
		
		// Stores a 16.16 fixed-point value: offset+2 and offset+3 hold the whole part low byte
		// first, offset and offset+1 the fraction scaled by 65536; for 1.5 the whole part gives 01
		// 00 and the fraction 32768 gives 00 80, so the bytes read 00 80 01 00.
		short integralPart = (short)value;
		value = value - integralPart;	
		buffer[offset+2] = (byte)(integralPart & 0xFF);
		integralPart = (short)(integralPart >> 8);
		buffer[offset + 3] = (byte)(integralPart & 0xFF);		
		
		integralPart = (short)(value*256*256);
		
		buffer[offset] = (byte)(integralPart & 0xFF);
		integralPart = (short)(integralPart >> 8);
		buffer[offset + 1] = (byte)(integralPart & 0xFF);				
	}

	public static void writeInt(byte[] buffer, int offset, int value)
	{
		if (buffer == null) throw new AssertionError();
		if (offset < 0) throw new AssertionError();
		if (offset >= buffer.length) throw new AssertionError();

		// Each shift is arithmetic, but only the low eight bits are kept per byte, so negative
		// values encode fully: -2 becomes FE FF FF FF.
		buffer[offset] = (byte)(value & 0xFF);
		value = value >> 8;
		buffer[offset + 1] = (byte)(value & 0xFF);
		value = value >> 8;
		buffer[offset + 2] = (byte)(value & 0xFF);
		value = value >> 8;
		buffer[offset + 3] = (byte)(value & 0xFF);

	}

	public static void writeShort(byte[] buffer, int offset, short value)
	{
		if (buffer == null) throw new AssertionError();
		if (offset < 0) throw new AssertionError();
		if (offset >= buffer.length) throw new AssertionError();

		buffer[offset] = (byte)(value & 0xFF);
		value = (short)(value >> 8);
		buffer[offset + 1] = (byte)(value & 0xFF);
	}

}
