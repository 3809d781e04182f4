/*
 * Reads and writes integers in little-endian byte order, least significant byte first, either from
 * short arrays or at an offset in a larger array. Every byte is masked with 0xFF before shifting,
 * because Java bytes are signed and would otherwise smear sign bits into the higher bytes.
 */
package com.lanrobex.escher.util;

public class LittleEndian {

	public static final int BLOCK_SIZE = 512;

	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_8_ALT = FLAG_8;

	/**
	 * Uses bytes[0] to bytes[3]; {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
	 */
	public static int readInt(byte[] bytes) {
		int addr = (bytes[0] & 0xFF);
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
	}

	public static short readShort(byte[] bytes) {
		return (short) (((bytes[1] & 0xff) << 8) | (bytes[0] & 0xff));
	}

	/**
	 * Any trailing 1 to 3 bytes that do not fill an int are dropped: 10 bytes give 2 ints.
	 */
	public static int[] bytesToIntArray(byte byteArray[]) {
		int[] intArray = new int[byteArray.length / 4];
		for (int i = 0; i < intArray.length; i++) {
			byte temp[] = { byteArray[i * 4], byteArray[i * 4 + 1],
					byteArray[i * 4 + 2], byteArray[i * 4 + 3] };
			intArray[i] = readInt(temp);
		}
		return intArray;
	}

	/**
	 * Adding the shifted bytes gives the same result as OR, since they never overlap.
	 */
	public static int readIntAt(byte[] data, int offset) {
		int i = offset;
		int b0 = data[i++] & 0xff;
		int b1 = data[i++] & 0xff;
		int b2 = data[i++] & 0xff;
		int b3 = data[i++] & 0xff;

		return (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
	}

	/**
	 * The cast makes the result signed: bytes 0xFF, 0xFF give -1.
	 */
	public static short readShortAt(byte[] data, int offset) {
		int i = offset;
		int b0 = data[i++] & 0xff;
		int b1 = data[i++] & 0xff;

		return (short) ((b1 << 8) + (b0 << 0));
	}

	/**
	 * Keeps the value in 0 to 65535: bytes 0xFF, 0xFF give 65535.
	 */
	public static int readUnsignedShortAt(byte[] data, int offset) {
		int i = offset;
		int b0 = data[i++] & 0xff;
		int b1 = data[i++] & 0xff;
		return (b1 << 8) + (b0 << 0);
	}

	/**
	 * The arithmetic shift in the top byte carries the sign, but the byte cast keeps only the low
	 * 8 bits, so the bytes come out right for negative values too.
	 */
	public static byte[] intToBytes(int value) {
		byte[] bytes = { (byte) (value & 0xFF),
				(byte) ((value & 0xFF00) >> 8),
				(byte) ((value & 0xFF0000) >> 16),
				(byte) ((value & 0xFF000000) >> 24) };
		return bytes;
	}

	public static int packInt(byte byte1, byte byte2, byte byte3, byte byte4) {
		byte[] data = { byte1, byte2, byte3, byte4 };
		return readInt(data);
	}

	/**
	 * The short from readShort is sign-extended to int: packShort(0x00, (byte) 0x80) gives -32768,
	 * not 32768.
	 */
	public static int packShort(byte byte1, byte byte2) {
		byte[] data = { byte1, byte2 };
		return readShort(data);
	}

	public static byte[] shortToBytes(short value) {
		byte[] bytes = { (byte) (value & 0xFF),
				(byte) ((value & 0xFF00) >> 8), };
		return bytes;
	}

	/**
	 * Writes the low byte at offset and the high byte at offset + 1; both indices must be inside
	 * data, or it throws ArrayIndexOutOfBoundsException.
	 */
	public static void writeShortAt(byte[] data, short value, int offset) {
		byte[] tmpBytes = shortToBytes(value);
		data[offset] = tmpBytes[0];
		data[offset + 1] = tmpBytes[1];
	}

}
