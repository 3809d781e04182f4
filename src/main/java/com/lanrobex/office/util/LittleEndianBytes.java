package com.lanrobex.office.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads little-endian values from byte arrays and writes Java values as
 * little-endian bytes into byte arrays and output streams.
 *
 */
public class LittleEndianBytes {
	public static final int BLOCK_SIZE = 512;

	public static final int BIT_1 = 1;

	public static final int BIT_2 = 2;

	public static final int BIT_4 = 4;

	public static final int BIT_8 = 8;

	public static final int BIT_8_ALIAS = 8;

	
	/**
	 * Widens a 1 to 4 byte operand to an int. Lengths 1 and 2 are sign-extended, so 0xFF gives -1.
	 * Length 3 is zero-extended and length 4 is returned as is. Any other length, including an
	 * empty array, throws IllegalArgumentException.
	 */
	public static int decodeSprmOperand(byte[] varParam) {
		int operand = 0;
		switch (varParam.length) {
		case 1:
			operand = varParam[0];
			break;
		case 2:
			operand = readShort(varParam);
			break;
		case 3:
			/**
			 * recopy the first 3 bytes then add a 0 bytes;
			 */
			byte[] newVarParam = new byte[4];
			// Pads the three bytes with a zero high byte so that readInt32 can read exactly four
			// bytes; a 3-byte operand therefore never comes out negative.
			System.arraycopy(varParam, 0, newVarParam, 0, 3);
			newVarParam[3] = 0;
			operand = readInt32(newVarParam);
			break;
		case 4:
			operand = readInt32(varParam);
			break;
		default:
			throw new IllegalArgumentException(
					"SPRM contains an invalid sprm.spra");
		}
		return operand;
	}

	/**
	 * Reads 4 bytes starting at startPos, least significant first. The adds never carry into each
	 * other because each masked byte lands in its own 8 bits.
	 */
	public static int readIntAt(byte[] inputBuffer, int startPos) {
		int offset = startPos;
		return (inputBuffer[offset++] & 0xFF)
				+ ((inputBuffer[offset++] & 0xFF) << 8)
				+ ((inputBuffer[offset++] & 0xFF) << 16)
				+ ((inputBuffer[offset++] & 0xFF) << 24);
	}

	/**
	 * Same decoding as readIntAt at offset 0. The buffer needs at least 4 bytes; extra bytes are
	 * ignored.
	 */
	public static int readInt32(byte[] inputBuffer) {
		return (inputBuffer[0] & 0xFF) + ((inputBuffer[1] & 0xFF) << 0x08)
				+ ((inputBuffer[2] & 0xFF) << 0x10)
				+ ((inputBuffer[3] & 0xFF) << 0x18);
	}

	public static int readInt32At(byte[] inputBuffer, int startPos) {
		return (inputBuffer[startPos] & 0xFF)
				+ ((inputBuffer[startPos + 1] & 0xFF) << 0x08)
				+ ((inputBuffer[startPos + 2] & 0xFF) << 0x10)
				+ ((inputBuffer[startPos + 3] & 0xFF) << 0x18);
	}

	/**
	 * b0 is the low byte and b1 the high byte; for example 0x34, 0x12 gives 0x1234. A high byte of
	 * 0x80 or more gives a negative short.
	 */
	public static short makeShort(byte b0, byte b1) {
		int a = (b0) & 0xFF;
		int b = (b1) & 0xFF;
		return (short) (a + (b << 0x08));
	}

	public static short readShort(byte[] inputBuffer) {
		return (short) ((inputBuffer[0] & 0xFF) + ((inputBuffer[1] & 0xFF) << 0x08));
	}

	/**
	 * Little-endian read at startPos. This is unlike readShortAt, which reads the high byte first.
	 */
	public static short readShortFrom(byte[] inputBuffer, int startPos) {
		return (short) (((inputBuffer[startPos] & 0xFF))
				+ ((inputBuffer[startPos + 1] & 0xFF) << 0x08));
	}

	/**
	 * Reads a short stored with the high byte first (big-endian).
	 */
	public static short readShortAt(byte[] inputBuffer, int startPos) {
		// For example the bytes 0x12, 0x34 give 0x1234, where readShortFrom would give 0x3412.
		return (short) (((inputBuffer[startPos] & 0xFF) << 0x08) + ((inputBuffer[startPos + 1] & 0xFF) << 0));
	}

	/**
	 * Takes a unsigned byte and returns a int
	 * 
	 * @param inputBuffer
	 *            must be at lease 1 byte buffer. (inputBuffer[0] will be read)
	 * @return Integer value for the specified unsigned byte.
	 */
	public static int readUnsignedByte(byte[] inputBuffer) {
		return inputBuffer[0] & 0xFF;
	}

	/**
	 * Takes a unsigned byte and returns a int
	 * 
	 */
	public static int readUnsignedByteAt(byte[] inputBuffer, int startPos) {
		return inputBuffer[startPos] & 0xFF;
	}

	/**
	 * Returns a value from 0 to 65535, so 0xFF, 0xFF gives 65535 rather than -1. The final mask
	 * does not change the result, because the sum already fits in 16 bits.
	 */
	public static int readUnsignedShortAt(byte[] inputBuffer, int startPos) {
		int low = ((inputBuffer[0 + startPos]) & 0xFF) + (((inputBuffer[1 + startPos]) & 0xFF) << 8);
		return low & 0xFFFF;
	}

	public static int readUnsignedShort(byte[] inputBuffer) {
		int low = ((inputBuffer[0]) & 0xFF) + (((inputBuffer[1]) & 0xFF) << 8);
		return low & 0xFFFF;
	}

	/**
	 * Returns a new array of length bytes. A range past the end of inputBuffer throws
	 * IndexOutOfBoundsException from System.arraycopy.
	 */
	public static byte[] copyRange(byte[] inputBuffer, int startPos, int length) {
		byte[] tep = new byte[length];
		System.arraycopy(inputBuffer, startPos, tep, 0, length);
		return tep;
	}

	/**
	 * Same as copyRange, except that an arraycopy failure reaches the caller wrapped in an
	 * unchecked RuntimeException. A negative length still fails earlier, when the array is
	 * created.
	 */
	public static byte[] copyRangeChecked(byte[] inputBuffer, int startPos,
			int length) {
		byte[] tep = new byte[length];
		try {
			System.arraycopy(inputBuffer, startPos, tep, 0, length);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return tep;
	}

	public static int readInt(byte[] inputBuffer) {
		return readIntAt(inputBuffer, 0);
	}

	/**
	 * Converts a java int (32 bits) to 4 bytes, least significant byte first.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] byteArray = new byte[4];
		// The arithmetic shift only fills bits that the 0xFF mask then discards, so negative
		// values encode the same as with >>>.
		byteArray[0] = (byte) ((value >> 0) & 0xFF);
		byteArray[1] = (byte) ((value >> 8) & 0xFF);
		byteArray[2] = (byte) ((value >> 16) & 0xFF);
		byteArray[3] = (byte) ((value >> 24) & 0xFF);
		return byteArray;
	}

	/**
	 * Writes the least significant byte of the value at startPos.
	 */
	public static void writeByte(byte[] buffer, int startPos, int value) {
		// Only bits 0 to 7 of value are kept; for example 0x1FF is stored as 0xFF.
		buffer[startPos] = (byte) value;
	}

	/****************************************************************************************************
	 * / Converts a java int (32 bits) to a single byte. (lease signifigant
	 * byte)
	 ****************************************************************************************************/

	public static byte[] intToSingleByte(int value) {

		byte[] inputBuffer = new byte[1];
		/* Put the value into the array */
		inputBuffer[0] = (byte) ((value) & 0xFF);
		return inputBuffer;
	}

	/**
	 * Writes the value truncated to a long, not its IEEE bit pattern.
	 */
	public static byte[] doubleToBytes(double value) {
		// Truncates toward zero before encoding, so 2.9 is written as the long 2. Use writeDouble
		// when the 8-byte IEEE form is needed.
		return longToBytes((long) value);
	}

	public static void writeDouble(byte[] buffer, int startPos, double value)
	{
		// Writes the IEEE 754 bits least significant byte first, 8 bytes at startPos.
		writeLong(buffer, startPos, Double.doubleToLongBits(value));
	}

	
	public static void writeDouble(double value, OutputStream outputStream) throws IOException {
		writeLong(Double.doubleToLongBits(value), outputStream);
	}

	public static void writeFloat(byte[] buffer, int startPos, float value)
	{
		// Writes the IEEE 754 bits of the float as 4 little-endian bytes.
		writeInt(buffer, startPos, Float.floatToIntBits(value));
	}

	public static void writeFloat(float value, OutputStream outputStream) throws IOException {
		writeInt(Float.floatToIntBits(value), outputStream);
	}

	@Deprecated
	public static void writeIntAtStart(byte[] buffer, int value){
		writeInt(buffer, 0, value);
	}
	
	/**
	 * Needs 4 bytes from startPos. If the array is too short, the bytes that fit are written
	 * before the exception is thrown.
	 */
	public static void writeInt(byte[] buffer, int startPos, int value)
	{
		int offset = startPos;
		buffer[offset++] = (byte) ((value >>> 0) & 0xFF);
		buffer[offset++] = (byte) ((value >>> 8) & 0xFF);
		buffer[offset++] = (byte) ((value >>> 16) & 0xFF);
		buffer[offset++] = (byte) ((value >>> 24) & 0xFF);
	}
	
	/*************************************************************************************************************
	 * / Converts a java int (32bits) to 4 bytes. Also see int to single byte
	 * and int to short byte methods.
	 * 
	 * @param value
	 *            an int
	 * @return a 4 byte buffer.
	 ************************************************************************************************************/
	public static byte[] intToBytes(int value) {
		byte[] inputBuffer = new byte[4];
		/* Put the value into the array */
		inputBuffer[0] = (byte) ((value >> 0) & 0xFF);
		inputBuffer[1] = (byte) ((value >> 8) & 0xFF);
		inputBuffer[2] = (byte) ((value >> 16) & 0xFF);
		inputBuffer[3] = (byte) ((value >> 24) & 0xFF);
		return inputBuffer;
	}
	
	public static void writeInt(int value, OutputStream outputStream) throws IOException {
		/* Put the value into the array */
		outputStream.write((byte) ((value >>> 0) & 0xFF));
		outputStream.write((byte) ((value >>> 8) & 0xFF));
		outputStream.write((byte) ((value >>> 16) & 0xFF));
		outputStream.write((byte) ((value >>> 24) & 0xFF));
	}
	
	public static void writeLong(byte[] buffer, int startPos, long value)
	{
		buffer[startPos + 0] = (byte)((value >>> 0) & 0xFF);
		buffer[startPos + 1] = (byte)((value >>> 8) & 0xFF);
		buffer[startPos + 2] = (byte)((value >>> 16) & 0xFF);
		buffer[startPos + 3] = (byte)((value >>> 24) & 0xFF);
		buffer[startPos + 4] = (byte)((value >>> 32) & 0xFF);
		buffer[startPos + 5] = (byte)((value >>> 40) & 0xFF);
		buffer[startPos + 6] = (byte)((value >>> 48) & 0xFF);
		buffer[startPos + 7] = (byte)((value >>> 56) & 0xFF);
	}
	
	/****************************************************************************************************
	 * / Converts a java long (64bits) to an 8 byte array. <br>
	 * Uses Little endian notation (lease signifigant byte first)
	 * 
	 * @param value
	 **************************************************************************************************/
	public static byte[] longToBytes(long value) {
		byte[] inputBuffer = new byte[8];
		long tempValue = value;
		// The arithmetic shift copies the sign into the high bits, but each step keeps only the
		// lowest byte, so all 8 bytes match the unsigned encoding.
		for (int i = 0; i < 8; i++) {
			inputBuffer[i] = (byte) (tempValue & 0xFF);
			tempValue >>= 8;
		}
		return inputBuffer;
	}
	
	public static void writeLong(long value, OutputStream outputStream) throws IOException {
		/* Put the value into the array */
		outputStream.write((byte)((value >>> 0) & 0xFF));
		outputStream.write((byte)((value >>> 8) & 0xFF));
		outputStream.write((byte)((value >>> 16) & 0xFF));
		outputStream.write((byte)((value >>> 24) & 0xFF));
		outputStream.write((byte)((value >>> 32) & 0xFF));
		outputStream.write((byte)((value >>> 40) & 0xFF));
		outputStream.write((byte)((value >>> 48) & 0xFF));
		outputStream.write((byte)((value >>> 56) & 0xFF));
	}

	/**
	 * Needs 2 bytes at startPos. The sign extension of value when it is shifted only touches bits
	 * that the mask discards.
	 */
	public static void writeShort(byte[] buffer, int startPos, short value)
	{
		int offset = startPos;
		buffer[offset++] = (byte) ((value >>> 0) & 0xFF);
		buffer[offset++] = (byte) ((value >>> 8) & 0xFF);
	}
	
	@Deprecated
	public static void writeShortAtStart(byte[] buffer, short value)
	{
		writeShort(buffer, 0, value);
	}
	
	/*****************************************************
	 * Writes a java short (16 bits) to an outputstream.
	 * @throws IOException 
	 * 
	 ******************************************************/
	public static void writeShort(OutputStream outputStream, short value) throws IOException {

		/* put the value into the array */
		outputStream.write((byte) ((value >>> 0) & 0xFF));
		outputStream.write((byte) ((value >>> 8) & 0xFF));
	}

	/**
	 * Converts a java short (16bits) to 2 bytes. Also see the int to single
	 * byte, and int to short byte methods.
	 * 
	 * @param value
	 *            a short
	 * @return a 2 byte buffer.
	 ****************************************************************************/
	public static byte[] shortToBytes(short value) {

		byte[] inputBuffer = new byte[2];

		/* put the value into the array */
		inputBuffer[0] = (byte) ((value >> 0) & 0xFF);
		inputBuffer[1] = (byte) ((value >> 8) & 0xFF);
		return inputBuffer;
	}

	/*************************************************************************************************************************
	 * / Writes shorts into a byte[] one at a time starting at start. index.
	 * 
	 * @param buffer
	 * @param startIndex
	 * @param value
	 *****************************************************************************************************************************/
	public static void writeShorts(byte[] buffer, int startIndex, short[] value) {
		// Each short takes 2 bytes, so the buffer needs startIndex + 2 * value.length bytes. An
		// empty array writes nothing.
		int offset = startIndex;
		for (short s : value) {
			writeShort(buffer, offset, s);
			offset += 2;
		}
	}

	/****************************************************************************************************************************
	 * / Writes the 'low' byte of a short at startPos
	 * 
	 * @param buffer
	 * @param startPos
	 *            (offset to start at)
	 * @param value
	 *            SHOULD be a value between 0-255 otherwise theres no point in
	 *            using this opperation!!
	 ***************************************************************************************************************************/
	public static void writeLowByte(byte[] buffer, int startPos, short value) {
		// Values outside 0 to 255 lose their high byte; for example 0x0102 is stored as 0x02.
		buffer[startPos] = (byte) ((value) & 0XFF);
	}

	/**
	 * Writes the low 4 bytes of a java long to a byte array as an int.
	 * 
	 * @param value
	 */
	public static void writeLongAsInt(byte[] buffer, int startPos, long value) {
		// Bits 32 to 63 are dropped; for example 0x1_0000_0001L is stored as 1.
		int offset = startPos;
		buffer[offset++] = (byte) ((value >>> 0) & 0xFF);
		buffer[offset++] = (byte) ((value >>> 8) & 0xFF);
		buffer[offset++] = (byte) ((value >>> 16) & 0xFF);
		buffer[offset++] = (byte) ((value >>> 24) & 0xFF);
	}

	@Deprecated
	public static void writeLongAtStart(byte[] buffer, long value){
		writeLongAsInt(buffer, 0, value);
	}
	
	/**
	 * Writes a long to an output stream as an int, (without the need to convert
	 * a long to a byte array).
	 * 
	 * @param outputStream
	 *            outputStream
	 * @param value
	 *            value to output as an int.
	 * @throws IOException
	 */
	public static void writeLongAsInt(long value, OutputStream outputStream) throws IOException {
		
		/* put the value into the array */
		outputStream.write((byte) ((value >>> 0) & 0xFF));
		outputStream.write((byte) ((value >>> 8) & 0xFF));
		outputStream.write((byte) ((value >>> 16) & 0xFF));
		outputStream.write((byte) ((value >>> 24) & 0xFF));
	}
	
	/**
	 * Only the low 16 bits of value are written, so 0x12345 is stored as 0x45, 0x23.
	 */
	public static void writeShortLow(byte[] buffer, int startPos, int value){
		int offset = startPos;
		buffer[offset++] = (byte) ((value >>> 0) & 0xFF);
		buffer[offset++] = (byte) ((value >>> 8) & 0xFF);
	}
	
	/*****************************************************
	 * / Converts an Int to two bytes removing the MS
	 * 
	 * @param value
	 * @return
	 ******************************************************/
	public static byte[] intToShortBytes(int value) {

		// Keeps only the low 16 bits; for example 0x12345 gives 0x45, 0x23.
		byte[] inputBuffer = new byte[2];

		/* put the value into the array */
		inputBuffer[0] = (byte) ((value >> 0) & 0xFF);
		inputBuffer[1] = (byte) ((value >> 8) & 0xFF);
		return inputBuffer;
	}
	
	/*****************************************************
	 * Writes a java int a short (as a short) (16 bits) to an outputstream.
	 * 
	 ******************************************************/
	public static void writeShort(int value, OutputStream outputStream) throws IOException {

		/* put the value into the array */
		outputStream.write((byte) ((value >>> 0) & 0xFF));
		outputStream.write((byte) ((value >>> 8) & 0xFF));
	}

	public static byte[] shortToByteArray(short shr) {
		byte[] byteArray = new byte[2];
		byteArray[0] = (byte) ((shr >> 0) & 0xFF);
		byteArray[1] = (byte) ((shr >> 8) & 0xFF);
		return byteArray;
	}
}
