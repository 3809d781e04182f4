/*
 * Holds the fields of an image-bearing record and fills them from a DataReader in readRecord,
 * while subclasses supply getBitsPerPixel, which sets how many bytes of pixel data follow per unit
 * of the count that is read. readRecord reads in a fixed order: an origin point, a count, height,
 * color depth, bounds and width. It then reads the pixel bytes, skips pad bytes up to a 4-byte
 * boundary, and reads one 32-bit palette entry per count unit, summing them into paletteTotal. The
 * setters and getters let callers read or override the parsed values; scale starts at 1 and
 * clipRect at null until set.
 */
package com.lanrobex.metafile.emf.objects.image;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.metafile.playback.RecordParser;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public abstract class ImageRecord implements RecordParser {
	private Rect bounds;
	private int width;
	private int height;
	private int colorDepth;
	private int[] palette;
	private int usage;
	private float scale = 1;
	private boolean flagged = false;
	private byte[] bits;
	private String text;
	private Rect clipRect = null;
	private Point origin;
	private int paletteTotal;

	public Rect getBounds() {
		return bounds;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getColorDepth() {
		return colorDepth;
	}

	public Point getOrigin() {
		return origin;
	}

	public Rect getClipRect() {
		return clipRect;
	}

	public float getScale() {
		return scale;
	}

	public String getString() {
		return text;
	}

	public byte[] getBits() {
		return bits;
	}

	public int getUsage() {
		return usage;
	}

	public int[] getPalette() {
		return palette;
	}
	
	public int getPaletteTotal() {
		return paletteTotal;
	}
	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public void readRecord(DataReader inputstreamwrapper, int i)
			throws IOException {
		origin = inputstreamwrapper.readPoint();
		// j sizes both the pixel data (getBitsPerPixel bytes per unit) and the palette (one entry
		// per unit).
		int j = inputstreamwrapper.readUnsignedInt32AsInt();
		height = inputstreamwrapper.readUnsignedInt32AsInt();
		colorDepth = inputstreamwrapper.readUnsignedInt32AsInt();
		bounds = inputstreamwrapper.readRect();
		setWidth(inputstreamwrapper.readUnsignedInt32AsInt());
		// The product is taken as a long so that a large j cannot wrap around; rejecting negatives
		// and anything above Integer.MAX_VALUE makes the int product passed to readByteArray below
		// exact.
		long byteCount = (long) getBitsPerPixel() * j;
		if (j < 0 || byteCount < 0 || byteCount > Integer.MAX_VALUE)
			throw new IOException("Invalid image data count: " + j);
		bits = inputstreamwrapper.readByteArray(getBitsPerPixel() * j);
		// Pad the byte data to a 4-byte boundary
		if (getBitsPerPixel() * j % 4 != 0) {
			// Skips 4 minus the remainder: with getBitsPerPixel() of 3 and j of 5 the data is 15
			// bytes, 15 % 4 is 3, so one byte is skipped.
			for (int k = 0; k < 4 - (getBitsPerPixel() * j) % 4; k++)
				inputstreamwrapper.readByte();
		}
		palette = new int[j];
		
		// Reset here so a second readRecord on the same object does not add to an earlier sum.
		paletteTotal = 0;
		for (int l = 0; l < j; l++)
		{
			palette[l] = inputstreamwrapper.readUnsignedInt32AsInt();
			paletteTotal += palette[l];
		}

		// palette already holds this array, so a subclass overriding setPalette still receives the
		// filled entries.
		setPalette(palette);
	}

	public void setBounds(Rect rect) {
		bounds = rect;
	}

	public void setFlagged(boolean flag) {
		flagged = flag;
	}

	public void setWidth(int i) {
		width = i;
	}

	public void setHeight(int i) {
		height = i;
	}

	public void setColorDepth(int i) {
		colorDepth = i;
	}

	public void setOrigin(Point point) {
		origin = point;
	}

	public void setClipRect(Rect rect) {
		clipRect = rect;
	}

	public void setScale(float f1) {
		scale = f1;
	}

	public void setString(String s) {
		text = s;
	}

	public void setBits(byte abyte0[]) {
		bits = abyte0;
	}

	public void setUsage(int i) {
		usage = i;
	}

	public void setPalette(int ai[]) {
		palette = ai;
	}

	/**
	 * Bytes of pixel data per count unit in readRecord; a negative value makes readRecord throw
	 * for any positive count.
	 */
	protected abstract int getBitsPerPixel();
}
