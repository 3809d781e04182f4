/*
 * Collects little-endian primitives in an in-memory byte list and writes the whole list to a file
 * on close. offset counts the bytes appended by the write methods. It is only a counter, and
 * setStream or setOffset can make it differ from the list size.
 */
package com.lanrobex.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StreamWriter {
	private ArrayList<Byte> stream;
	private String path;
	private int offset;

	public StreamWriter() throws IOException {
		offset=0;
		stream=new ArrayList<Byte>();
	}

	/**
	 * setPath must be called first; with no path set, new File(null) throws NullPointerException.
	 */
	public void close() throws IOException {
		FileOutputStream fos=new FileOutputStream(new File(path));
		byte[] _stream=new byte[stream.size()];
		for(int i=0;i<stream.size();i++)
			_stream[i]=stream.get(i);
		
		fos.write(_stream);
		fos.close();
	}

	public int getOffset() {
		return offset;
	}

	public String getPath() {
		return path;
	}

	public ArrayList<Byte> getStream() {
		return stream;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setStream(ArrayList<Byte> stream) {
		this.stream = stream;
	}

	/**
	 * Overwrites four bytes already written, low byte first, without changing the size or offset.
	 * index+3 must be below the list size, or set throws.
	 */
	public void updateInt(int index, int data) throws IOException {
		stream.set(index, (byte) ((data >>> 0)& 0xFF));
		stream.set(index+1, (byte) ((data >>> 8)& 0xFF));
		stream.set(index+2, (byte) ((data >>> 16)& 0xFF));
		stream.set(index+3, (byte) ((data >>> 24) & 0xFF));
	}

	public void writeBoolean(Boolean data) {
		byte _data = 0;
		if(data)
			_data = (byte)1;
		stream.add(_data);
		offset += 1;
	}

	public void writeByte(byte data) throws IOException {
		stream.add(data);
		offset += 1;
	}

	public void writeBytes(byte[] data) throws IOException {
		for(int i=0;i<data.length;i++)
			stream.add(data[i]);
		offset += data.length;
	}

	public void writeDouble(double data) throws IOException {
		writeLong(Double.doubleToLongBits(data));
	}

	public void writeFloat(float data) throws IOException {
		writeInt(Float.floatToIntBits(data));
	}

	public void writeInt(int data) throws IOException {
		stream.add((byte) ((data >>> 0)& 0xFF));
		stream.add((byte) ((data >>> 8)& 0xFF));
		stream.add((byte) ((data >>> 16)& 0xFF));
		stream.add((byte) ((data >>> 24) & 0xFF));
		offset += 4;
	}

	public void writeInts(Integer[] data) throws IOException {
		// The array is used only for its length, to advance offset by four per int.
		byte[] _data=new byte[data.length*4];
		for(int i=0;i<data.length;i++){
			stream.add((byte) ((data[i] >>> 0)& 0xFF));
			stream.add((byte) ((data[i] >>> 8)& 0xFF));
			stream.add((byte) ((data[i] >>> 16)& 0xFF));
			stream.add((byte) ((data[i] >>> 24) & 0xFF));
		}
		offset += _data.length;
	}

	public void writeLong(long data) throws IOException {
		// Writing the low half first keeps the eight bytes little-endian, matching
		// StreamReader.readLong.
		writeInt((int) (data >> 0));
		writeInt((int) (data >> 32));
	}

	public void writeShort(short data) throws IOException {
		stream.add((byte) ((data >>> 0)& 0xFF));
		stream.add((byte) ((data >>> 8)& 0xFF));
		offset += 2;
	}

	public void writeShorts(short[] data) throws IOException {
		byte[] _data=new byte[data.length*2];
		for(int i=0;i<data.length;i++){
			stream.add((byte) ((data[i] >>> 0)& 0xFF));
			stream.add((byte) ((data[i] >>> 8)& 0xFF));
		}
		offset += _data.length;
	}

	public void writeString(String s, String encoding) throws IOException {
		// An unknown encoding name throws UnsupportedEncodingException. offset grows by the number
		// of encoded bytes, not characters.
		byte[] data=s.getBytes(encoding);
		for(byte _data:data)
			stream.add(_data);
		offset+=data.length;
	}
}
