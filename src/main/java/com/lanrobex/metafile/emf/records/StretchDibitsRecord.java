/*
 * read parses the fixed fields in stream order, passes the header and pixel offsets and sizes to
 * BitmapReader.readRows and decodes the result with BitmapLoader; play copies from that bitmap
 * onto the device's bitmap and canvas through BitmapBlitter, with the fill paint and raster
 * operation. The protected constructor lets a subclass keep these fields and this play.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Bitmap;
import android.util.Log;

import com.lanrobex.image.BitmapLoader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.rop.BitmapBlitter;
import com.lanrobex.rop.BitmapReader;
import com.lanrobex.wmf.enums.DibUsage;
import com.lanrobex.wmf.enums.Rop3Code;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

/**
 * Blits a decoded bitmap from a source rectangle to a destination rectangle, applying a raster
 * operation.
 */
public class StretchDibitsRecord extends Command {

	/**
	 * Passed to BitmapReader.readRows here; AlphaBlend and BitBlt pass 100 instead.
	 */
	public final static int DEFAULT_SAMPLE_SIZE = 80;
	
	protected Rop3Code rop;
	protected Bitmap bitmap;
	protected DibUsage usage;
	protected int srcX;
	protected int srcY;
	protected int srcWidth;
	protected int srcHeight;
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	protected StretchDibitsRecord(int recordType) {
		super(recordType);
	}

	public StretchDibitsRecord() {
		super(81);
	}

	@Override
	public void play(PlaybackDevice device) {
		// When no bitmap was produced, nothing is blitted and only a log line is written.
		if (bitmap == null) {
			Log.e("RENDER", "image is null!!! for stretchDIBits: \n" + toString());
		} else {
			BitmapBlitter blitter = new BitmapBlitter();
			// The source rectangle goes before the destination here, although read meets the
			// destination corner first and its size last.
			blitter
				.blit(bitmap, device.getBitmap(), device.getCanvas(), device.getFillPaint(), srcX, srcY, srcWidth, srcHeight, x, y, width, height, rop);
			// Recycled right after the blit, so each read supports one play. If blit throws, this
			// line is skipped.
			bitmap.recycle();
		} 
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {

		// Bounds are read only to advance the stream; the field order below must match the record
		// layout.
		stream.readRect();

		x = stream.readInt();
		y = stream.readInt();

		srcX = stream.readInt();
		srcY = stream.readInt();

		srcWidth = stream.readInt();
		srcHeight = stream.readInt();
		// Offsets and sizes stay local because they are needed only to locate the header and
		// pixels for readRows.
		int bmiOffset = stream.readUnsignedInt32AsInt();

		int bmiSize = stream.readUnsignedInt32AsInt();
		int bitmapOffset = stream.readUnsignedInt32AsInt();

		int bitmapSize = stream.readUnsignedInt32AsInt();
		usage = DibUsage.fromValue(stream.readUnsignedInt32AsInt());
		
		rop = Rop3Code.fromValue(stream.readUnsignedInt32AsInt());

		// The destination size follows the usage and raster-operation words, so it cannot be read
		// together with x and y.
		width = stream.readInt();
		height = stream.readInt();
		
		// The decoded bitmap is kept until play recycles it.
		bitmap = BitmapLoader.decode(BitmapReader.readRows(stream, bmiOffset, bmiSize, bitmapOffset, bitmapSize, DEFAULT_SAMPLE_SIZE));

	}
	
	@Override
	public String toString() {
		// Throws if rop or usage is null, so call only after read.
		return super.toString()
				+ String
						.format(
								"\n x: %1$d, y: %2$d, width: %3$d, height: %4$d, \n xSrc: %5$d, ySrc: %6$d, widthSrc: %7$d, heightSrc: %8$d, rop3: %9$S, usage: %10$s",
								x, y, width, height, srcX, srcY, srcWidth, srcHeight, rop.name(), usage.name());
	}

}
