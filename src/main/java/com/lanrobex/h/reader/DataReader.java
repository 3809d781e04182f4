/*
 * Declares the reads of a binary record stream: signed and unsigned integers, packed values,
 * colors, UTF-16 strings, rectangles, points, arrays and matrices. Each read method consumes the
 * stream in sequence and may throw IOException. The matrix-aware point reads sit beside getMatrix
 * and setMatrix, which hold a Matrix next to the stream.
 */
package com.lanrobex.h.reader;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public interface DataReader {
	/**
	 * read and readUnsignedByte return int, unlike readByte, so they can hold values above a
	 * signed byte's range.
	 */
	int read() throws IOException;

	int read(byte[] buffer) throws IOException;

	byte readByte() throws IOException;

	byte[] readByteArray(int size) throws IOException;

	boolean readBoolean() throws IOException;

	double readDouble() throws IOException;

	float readFloat() throws IOException;

	int readInt() throws IOException;

	long readLong() throws IOException;

	short readShort() throws IOException;

	String readUtf16String(int count) throws IOException;

	int readUnsignedByte() throws IOException;

	int[] readUnsignedByteArray(int size) throws IOException;

	int readUnsignedInt32AsInt() throws IOException;

	long readUnsignedInt() throws IOException;

	int readUnsignedShort() throws IOException;

	void skip(int length) throws IOException;

	byte[] readBytes(int count) throws IOException;

	/**
	 * Fills the caller's array from offset onward, where readBytes returns a new array.
	 */
	void readBytesInto(int count, byte[] array, int offset) throws IOException;

	public int readUnsignedInt32() throws IOException;

	public int readSignedInt32() throws IOException;

	public Rect readSizeRect() throws IOException;

	public int readPackedInt() throws IOException;

	public int readPackedShort() throws IOException;

	int readRgbColor() throws IOException;

	int readArgbColor() throws IOException;

	public Rect readRect() throws IOException;

	public Rect readShortRect() throws IOException;

	public Point readShortPoint() throws IOException;

	/**
	 * The size argument is the number of points to read.
	 */
	public Point[] readShortPointArray(final int size) throws IOException;

	public Point readPoint() throws IOException;

	public Point[] readPointArray(final int size) throws IOException;

	public Matrix readMatrix() throws IOException;

	/**
	 * getMatrix and setMatrix declare no IOException, unlike every read method here.
	 */
	public Matrix getMatrix();

	public int[] readIntArray(final int size) throws IOException;

	public int[] readUnsignedInt32Array(final int size) throws IOException;

	public void setMatrix(Matrix m);

	/**
	 * The flag chooses whether a margin is added; the short-point form below takes the same flag.
	 */
	public Point readPointWithMatrix(boolean addMargin) throws IOException;

	public Point readShortPointWithMatrix(boolean addMargin)
			throws IOException;

	public InputStream getInputStream();

	public abstract int readWordCount() throws IOException;
}
