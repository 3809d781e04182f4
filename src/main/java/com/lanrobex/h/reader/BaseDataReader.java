package com.lanrobex.h.reader;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Byte order follows littleEndian; array readers grow their buffers as data arrives so a huge
 * declared size cannot force a huge allocation up front.
 */
public abstract class BaseDataReader implements DataReader {
	/**
	 * data stream
	 */
	protected InputStream in;

	protected boolean littleEndian;

	protected float[] matrixValues = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

	protected boolean hasMatrix = false;
	
	/**
	 * Bounds start inverted so the first mapped point sets both min and max.
	 */
	public float maxX = -9.223372E18F;

	public float minX = 9.223372E18F;

	public float maxY = -9.223372E18F;

	public float minY = 9.223372E18F;
	
	private static final int BLOCK_SIZE = 2048;

	private Point mapPoint(final int x, final int y) {
		updateBounds(x, y);
		return new Point(x, y);
	}

	private static int checkSize(final int size) throws IOException {
		if (size < 0) {
			throw new IOException("Invalid size: " + size);
		}
		return size;
	}

	/**
	 * Doubles the capacity but never past the requested size; the long product avoids int
	 * overflow.
	 */
	private static int nextCapacity(final int length, final int size) {
		return (int) Math.min((long) length * 2, size);
	}

	public InputStream getInputStream() {
		return this.in;
	}

	public boolean isLittleEndian() {
		return littleEndian;
	}

	public Matrix getMatrix() {
		final Matrix m = new Matrix();
		m.setValues(matrixValues);
		return m;
	}

	@Override
	public boolean readBoolean() throws IOException {
		final int b = readByte();
		return b != 0;
	}

	@Override
	public byte readByte() throws IOException {
		final int r = read();
		if (r < 0) {
			throw new EOFException();
		}
		return (byte) r;
	}

	public byte[] readBytes(int count) throws IOException {
		byte b[] = new byte[checkSize(count)];
		readBytesInto(count, b, 0);
		return b;
	}

	public void readBytesInto(final int count, final byte b[], final int offset)
			throws IOException {
		byte[] buf = null;
		// Negative when count is below one block, in which case only the remainder buffer is made.
		final int last = count - BLOCK_SIZE;

		if (last > -1) {
			buf = new byte[BLOCK_SIZE];
		}

		int i;
		for (i = 0; i < count; i += BLOCK_SIZE) {
			// The final partial block uses a buffer sized to the remainder, e.g. count 5000 gives
			// blocks 2048, 2048, then 904.
			if (i > last) {
				buf = new byte[count % BLOCK_SIZE];
			}
			// A short read leaves the unfilled part of the destination untouched.
			final int count2 = read(buf);
			if (count2 > 0) {
				System.arraycopy(buf, 0, b, i + offset, count2);
			}
		}
	}

	@Override
	public byte[] readByteArray(final int size) throws IOException {
		// Starts at most one block and grows only while bytes keep arriving, so a bogus size fails
		// with EOFException rather than a large allocation.
		byte[] values = new byte[Math.min(checkSize(size), BLOCK_SIZE)];
		for (int i = 0; i < size; i++) {
			if (i == values.length) {
				values = Arrays.copyOf(values, nextCapacity(values.length, size));
			}
			values[i] = readByte();
		}
		return values;
	}

	@Override
	public int readRgbColor() throws IOException {
		final int r = readUnsignedByte();
		final int g = readUnsignedByte();
		final int b = readUnsignedByte();
		// Fourth byte is padding and discarded.
		readByte();
		return Color.rgb(r, g, b);
	}

	@Override
	public int readArgbColor() throws IOException {
		// Each channel is 16 bits; the shift keeps the high byte, e.g. 0x7F00 becomes 0x7F.
		final int r = (readShort() >> 8);
		final int g = (readShort() >> 8);
		final int b = (readShort() >> 8);
		final int a = (readShort() >> 8);
		return Color.argb(a, r, g, b);
	}

	@Override
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public int readUnsignedInt32AsInt() throws IOException {
		return (int) readUnsignedInt();
	}

	@Override
	public int[] readUnsignedInt32Array(final int size) throws IOException {
		int[] values = new int[Math.min(checkSize(size), BLOCK_SIZE)];
		for (int i = 0; i < size; i++) {
			if (i == values.length) {
				values = Arrays.copyOf(values, nextCapacity(values.length, size));
			}
			values[i] = readUnsignedInt32AsInt();
		}
		return values;
	}

	@Override
	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public int readInt() throws IOException {
		final int b0 = readUnsignedByte();
		final int b1 = readUnsignedByte();
		final int b2 = readUnsignedByte();
		final int b3 = readUnsignedByte();

		int val;
		if (!littleEndian) {
			val = (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
		} else {
			// Little-endian: first byte is least significant, e.g. bytes 01 00 00 00 give 1.
			val = b0 + (b3 << 24) + (b2 << 16) + (b1 << 8);
		}
		return val;
	}

	@Override
	public long readLong() throws IOException {
		final long b0 = readInt() & 0xffffffffL;
		final long b1 = readInt() & 0xffffffffL;
		long val;
		if (!littleEndian) {
			// Each half is masked to unsigned so sign extension cannot corrupt the other half.
			val = (b0 << 32) + b1;
		} else {
			val = (b1 << 32) + b0;
		}
		return val;
	}

	@Override
	public int[] readIntArray(final int size) throws IOException {
		int[] values = new int[Math.min(checkSize(size), BLOCK_SIZE)];
		for (int i = 0; i < size; i++) {
			if (i == values.length) {
				values = Arrays.copyOf(values, nextCapacity(values.length, size));
			}
			values[i] = readInt();
		}
		return values;
	}

	@Override
	public Matrix readMatrix() throws IOException {
		final Matrix m = new Matrix();
		// Six stored floats fill the top two rows; the swaps below move them into Android
		// row-major order.
		final float[] values = new float[] { readFloat(), readFloat(),
				readFloat(), readFloat(), readFloat(), readFloat(),
				// last row of the 3x3 matrix
				0, 0, 1 };
		// Swap the values
		final float b = values[1];
		// Stored order a,b,c,d,e,f (eM11, eM12, eM21, eM22, eDx, eDy) becomes a,c,e / b,d,f, so
		// eM21 is the x skew, eM12 the y skew and the last stored pair the translation column.
		values[1] = values[2];
		values[2] = values[4];
		values[4] = values[3];
		values[3] = b;
		m.setValues(values);
		return m;
	}

	@Override
	public Point readPoint() throws IOException {
		return readPointWithMatrix(true);
	}

	@Override
	public Point readPointWithMatrix(boolean addMargin) throws IOException {
		final int x = readInt();
		final int y = readInt();
		if (!addMargin) {
			return new Point(x, y);
		} else {
			return mapPoint(x, y);
		}
	}

	@Override
	public Point[] readPointArray(final int size) throws IOException {
		Point[] values = new Point[Math.min(checkSize(size), BLOCK_SIZE)];
		for (int i = 0; i < size; i++) {
			if (i == values.length) {
				values = Arrays.copyOf(values, nextCapacity(values.length, size));
			}
			values[i] = readPoint();
		}
		return values;
	}

	@Override
	public Point readShortPoint() throws IOException {
		return readShortPointWithMatrix(true);
	}

	@Override
	public Point readShortPointWithMatrix(boolean addMargin) throws IOException {
		final int x = readShort();
		final int y = readShort();
		if (!addMargin) {
			return new Point(x, y);
		} else {
			return mapPoint(x, y);
		}
	}

	@Override
	public Point[] readShortPointArray(final int size) throws IOException {
		Point[] values = new Point[Math.min(checkSize(size), BLOCK_SIZE)];
		for (int i = 0; i < size; i++) {
			if (i == values.length) {
				values = Arrays.copyOf(values, nextCapacity(values.length, size));
			}
			values[i] = readShortPoint();
		}
		return values;
	}

	@Override
	public Rect readShortRect() throws IOException {
		final Rect rect = new Rect(readUnsignedShort(), readUnsignedShort(),
				readUnsignedShort(), readUnsignedShort());
		return rect;
	}

	@Override
	public Rect readRect() throws IOException {
		final Rect rect = new Rect(readInt(), readInt(), readInt(),
				readInt());
		return rect;
	}

	public Rect readByteRect() throws IOException {
		final Rect rect = new Rect(readUnsignedByte(), readUnsignedByte(),
				readUnsignedByte(), readUnsignedByte());
		return rect;
	}

	@Override
	public short readShort() throws IOException {
		final int b0 = readUnsignedByte();
		final int b1 = readUnsignedByte();
		short val;
		if (!littleEndian) {
			// The cast keeps 16 bits, so 0xFFFF reads as -1.
			val = (short) ((b0 << 8) + b1);
		} else {
			val = (short) (b0 + (b1 << 8));
		}
		return val;
	}

	@Override
	public int readPackedInt() throws IOException {
		int b0;
		int b1;
		int b2;
		int b3;
		if (!littleEndian) {
			// The most significant byte is read signed so the sign carries into the result.
			b0 = readByte();
			b1 = readByte();
			b2 = readByte();
			b3 = readUnsignedByte();
		} else {
			b0 = readUnsignedByte();
			b1 = readByte();
			b2 = readByte();
			b3 = readByte();
		}
		int val;
		if (!littleEndian) {
			val = (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
		} else {
			val = b0 + (b3 << 24) + (b2 << 16) + (b1 << 8);
		}
		return val;
	}

	@Override
	public int readPackedShort() throws IOException {
		int b0;
		int b1;
		if (!littleEndian) {
			// The high byte is read signed, so the result is sign-extended while the low byte
			// stays unsigned.
			b0 = readByte();
			b1 = readUnsignedByte();
		} else {
			b0 = readUnsignedByte();
			b1 = readByte();
		}
		int val;
		if (!littleEndian) {
			val = b1 | (b0 << Constants.BYTE_BITS);
		} else {
			val = b0 | (b1 << Constants.BYTE_BITS);
		}
		return val;
	}

	@Override
	public Rect readSizeRect() throws IOException {
		return new Rect(0, 0, readInt(), readInt());
	}

	@Override
	public int readSignedInt32() throws IOException {
		// Same bits as readUnsignedInt truncated to int, so values above Integer.MAX_VALUE come
		// out negative.
		return (int) readUnsignedInt();
	}

	@Override
	public int readUnsignedInt32() throws IOException {
		return (int) readUnsignedInt();
	}

	@Override
	public int readUnsignedByte() throws IOException {
		final int r = read();
		if (r < 0) {
			throw new EOFException();
		}
		return r;
	}

	@Override
	public int[] readUnsignedByteArray(final int size) throws IOException {
		int[] values = new int[Math.min(checkSize(size), BLOCK_SIZE)];
		for (int i = 0; i < size; i++) {
			if (i == values.length) {
				values = Arrays.copyOf(values, nextCapacity(values.length, size));
			}
			final int r = read();
			if (r < 0) {
				throw new EOFException();
			}
			values[i] = r;
		}
		return values;
	}

	@Override
	public long readUnsignedInt() throws IOException {
		final long b0 = readUnsignedByte();
		final long b1 = readUnsignedByte();
		final long b2 = readUnsignedByte();
		final long b3 = readUnsignedByte();
		long val;
		if (!littleEndian) {
			val = (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
		} else {
			val = b0 + (b3 << 24) + (b2 << 16) + (b1 << 8);
		}
		return val;
	}

	@Override
	public int readUnsignedShort() throws IOException {
		final int b0 = readUnsignedByte();
		final int b1 = readUnsignedByte();
		int val;
		if (!littleEndian) {
			val = b1 + (b0 << Constants.BYTE_BITS);
		} else {
			val = b0 + (b1 << Constants.BYTE_BITS);
		}
		return val;
	}

	@Override
	public String readUtf16String(int count) throws IOException {
		// Guards the count * 2 below against int overflow.
		if (checkSize(count) > Integer.MAX_VALUE / 2) {
			throw new IOException("Invalid size: " + count);
		}
		byte[] raw = readBytes(count * 2);
		int size = count * 2;
		for (int i = 0; i < count * 2; i += 2) {
			// Stops at the first 16-bit zero unit; with none the whole run is decoded.
			if (raw[i] == 0 && raw[i + 1] == 0) {
				// String terminated.
				size = i;
				break;
			}
		}
		return new String(raw, 0, size, Constants.UTF16LE_CHARSET);
	}
	
	public int readWordCount() throws IOException {
		return readUnsignedShort();
	}

	public void resetBounds() {
		maxX = -9.223372E18F;
		minX = 9.223372E18F;
		maxY = -9.223372E18F;
		minY = 9.223372E18F;
	}

	public void setMatrix(Matrix m) {
		// Copies the values, so later changes to m are not seen; from then on bounds are tracked
		// in transformed space.
		m.getValues(matrixValues);
		hasMatrix = true;
	}

	public void updateBounds(float x, float y) {
		// Applies only the affine part; the perspective row is ignored.
		if (hasMatrix) {
			final float srcX = x;
			x = srcX * matrixValues[0] + y * matrixValues[1] + matrixValues[2];
			y = srcX * matrixValues[3] + y * matrixValues[4] + matrixValues[5];
		}
		if (x > maxX) {
			maxX = x;
		}
		if (y > maxY) {
			maxY = y;
		}
		if (x < minX) {
			minX = x;
		}
		if (y < minY) {
			minY = y;
		}
	}

}
