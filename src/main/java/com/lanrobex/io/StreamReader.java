/*
 * Reads little-endian primitives from an in-memory byte array and advances a public cursor. The
 * get methods instead read at a caller-given offset and leave the cursor alone. Both fields are
 * public, so callers may move offset directly to peek and rewind.
 */
package com.lanrobex.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StreamReader {
	public byte[] buffer;
	public int offset;
	
	public StreamReader(byte[] buffer) throws IOException{
		offset=0;
		this.buffer=buffer;
	}
	
	public StreamReader(String path) throws IOException {
		offset=0;
		File file=new File(path);
		// The buffer is sized to the file's length, cast to int.
		int len=(int)file.length();
		FileInputStream fis=new FileInputStream(file);
		buffer=new byte[len];
		fis.read(buffer);
		fis.close();
	}
	
	public StreamReader(){
		offset=0;
	}
	
	private void checkAvailable(long length) throws IOException {
		// Compares against the remaining bytes rather than computing offset + length, so a huge
		// request cannot wrap. For example, buffer 10, offset 8, length 4 throws because 4 > 2,
		// and nothing is consumed when it throws.
		if (length < 0 || offset < 0 || offset > buffer.length || length > buffer.length - offset)
			throw new EOFException("Requested " + length + " bytes at offset " + offset + " of " + buffer.length);
	}
	
	public byte[] readBytes(int length) throws IOException{
		checkAvailable(length);
		byte[] result=new byte[length];
		System.arraycopy(buffer, offset, result, 0, length);
		offset+=length;
		return result;
	}

	/**
	 * Single-value reads skip checkAvailable, so an overrun shows up as the
	 * IndexOutOfBoundsException from System.arraycopy rather than EOFException.
	 */
	public boolean readBoolean() throws IOException {
		byte[] temp=new byte[1];
		System.arraycopy(buffer, offset, temp, 0, 1);
		offset+=1;
		return temp[0]!=0;
	}

	public byte readByte() throws IOException {
		byte[] temp=new byte[1];
		System.arraycopy(buffer, offset, temp, 0, 1);
		offset+=1;
		return temp[0];
	}

	public char[] readChars(int length) throws IOException {
		checkAvailable(length);
		byte[] temp=new byte[length];
		System.arraycopy(buffer, offset, temp, 0, length);
		offset+=length;
		char[] result=new char[length];
		for(int i=0;i<length;++i)
			result[i]=(char)temp[i];
		return result;
	}
	
	public double getDouble(byte[] buffer, int offset) {
	    return Double.longBitsToDouble(getLong(buffer, offset));
	}
	
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public float getFloat(byte[] buffer, int offset) {
		return Float.intBitsToFloat(getInt(buffer, offset));
	}
	
	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}
	
	public int packInt(byte b1, byte b2,byte b3,byte b4){
		int res0 = (0x000000FF & (int)b1);
		int res1 = (0x000000FF & ((int)b2));
		int res2 = (0x000000FF & ((int)b3));
		int res3 = (0x000000FF & ((int)b4));
		// b1 is the least significant byte: packInt(0x01, 0x02, 0x03, 0x04) is 0x04030201.
		return res0<<0|res1<<8|res2<<16|res3<<24;
	}
	
	public int getInt(byte[] buffer, int offset){
		  int value, n1, n2, n3, n4;
		  n1 = ((int) buffer[  offset ]) & 0xFF;
		  n2 = ((int) buffer[++offset]) & 0xFF;
		  n3 = ((int) buffer[++offset]) & 0xFF;
		  n4 = ((int) buffer[++offset]) & 0xFF;
		  // Uses the same byte order as readInt but takes its bytes from the argument buffer.
		  value = (n4 << 24) + (n3 << 16) + (n2 << 8) + (n1 <<  0);
		  return value;
	}

	public int readInt() throws IOException {
		byte[] temp=new byte[4];//temp salveaza bitii urmatorului int
		System.arraycopy(buffer, offset, temp, 0, 4);
		offset+=4;
		int result=((int)temp[0]) & 0x000000ff;
        result |= ((((int)temp[1]) << 8) & 0x0000ff00);
        result |= ((((int)temp[2]) << 16) & 0x00ff0000);
        result |= ((((int)temp[3]) << 24) & 0xff000000);
		return result;
	}

	public int[] readInts(int length) throws IOException {
		// Widened to long so that a large count cannot overflow the byte total before the check.
		checkAvailable(4L*length);
		byte[] temp=new byte[4*length];//temp salveaza bitii urmatorului int
		System.arraycopy(buffer, offset, temp, 0, 4*length);
		offset+=4*length;
		int[] result=new int[length];
		for(int i=0;i<4*length;i+=4)
			result[i/4]=packInt(temp[i], temp[i+1], temp[i+2], temp[i+3]);
		return result;
	}

	public long getLong(byte[] buffer, int offset) {
		long value = 0;
		// Walks from the highest byte down, so buffer[offset] ends up least significant.
		for (int i = offset+7; i >= offset; i--) {
			value <<= 8;
			value |= buffer[i] & 0xFF;
		}
		return value;
	}
	
	public long readLong() throws IOException {
		byte[] temp=new byte[8];//temp salveaza bitii urmatorului long
		System.arraycopy(buffer, offset, temp, 0, 8);
		offset+=8;
		long result=0;
		// Each byte is masked before shifting, so the parts never overlap and += acts like OR.
		result+=((long)temp[7] & 0xFF) << 56;
		result+=((long)temp[6] & 0xFF) << 48;
		result+=((long)temp[5] & 0xFF) << 40;
		result+=((long)temp[4] & 0xFF) << 32;
		result+=((long)temp[3] & 0xFF) << 24;
		result+=((long)temp[2] & 0xFF) << 16;
		result+=((long)temp[1] & 0xFF) << 8;
		result+=((long)temp[0] & 0xFF) << 0;
		return result;
	}
	
	
	public short packShort(byte b1, byte b2){
		int res0 = (0x000000FF & (int)b1);
		int res1 = (0x000000FF & ((int)b2));
		return (short)(res0<<0|res1<<8);
	}
	
	public int getShort(byte[] buffer, int offset){
		  int  n1, n2;
		  n1 = ((int) buffer[  offset ]) & 0xFF;
		  n2 = ((int) buffer[++offset]) & 0xFF;
		  // Returns an unsigned value in an int: bytes FF FF give 65535, where readShort gives -1.
		  return (n2 << 8) + (n1 <<  0);
	}
	
	public short readShort() throws IOException {
		byte[] temp=new byte[2];//temp salveaza bitii urmatorului short
		System.arraycopy(buffer, offset, temp, 0, 2);
		offset+=2;
		return (short) ((temp[0] & 0xff) | (temp[1] & 0xff)<<8);
	}

	public short[] readShorts(int length) throws IOException {
		checkAvailable(2L*length);
		byte[] temp=new byte[2*length];//temp salveaza bitii urmatorului short
		System.arraycopy(buffer, offset, temp, 0, 2*length);
		offset+=2*length;
		short[] result=new short[length];
		for(int i=0;i<2*length;i+=2)
			result[i/2]=packShort(temp[i], temp[i+1]);
		return result;
	}
}
