/*
 * Reads a bit-block transfer record and plays it by blitting the decoded bitmap onto the device's
 * bitmap and canvas with the record's ternary raster operation. read takes the fields in stream
 * order and decodes the bitmap from the header and pixel offsets it finds. play hands everything
 * to BitmapBlitter and then recycles the bitmap.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.lanrobex.image.BitmapLoader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.rop.BitmapBlitter;
import com.lanrobex.rop.BitmapReader;
import com.lanrobex.wmf.enums.Rop3Code;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class BitBlt extends Command {

	private Rop3Code rop;
	private Bitmap bitmap;
	private int srcX;
	private int srcY;
	private int x;
	private int y;
	private int width;
	private int height;
	private Matrix transform;
	protected int colorMode;
	private int dibDataLength;
	private int dibHeaderLength;
	protected int bkColorMode;

	public BitBlt() {
		super(76);
	}


	@Override
	public void play(PlaybackDevice device) {
		// Source and destination sizes are both width and height, so the blit copies without
		// scaling; any exception from the blitter ends play quietly.
		try {
			BitmapBlitter blitter = new BitmapBlitter();
			blitter.blit(bitmap, device.getBitmap(), device.getCanvas(), device.getFillPaint(), srcX, srcY, width, height, x, y, width, height, rop);

		} catch (Exception e) {
			return;
		} finally {
			// The bitmap is released after every play, whether or not the blit succeeded, so the
			// record holds no pixels afterwards.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
	
	@Override
	public void read(DataReader stream, int size) throws IOException {

		// The bounds rectangle is read only to advance the stream to the destination fields.
		stream.readRect();
		x = stream.readInt(); 
		y = stream.readInt();
		width = stream.readInt();
		height = stream.readInt();
		rop = Rop3Code.fromValue(stream.readUnsignedInt32AsInt());
		
		
		srcX = stream.readInt(); 
		srcY = stream.readInt();

		// The matrix and the two color fields sit between the source origin and the DIB offsets,
		// so they must be read at this point for the offsets after them to line up.
		transform = stream.readMatrix();
		
		colorMode = stream.readRgbColor();
		bkColorMode = stream.readUnsignedInt32AsInt();
		
		
		int dibHeaderOffset = stream.readUnsignedInt32AsInt();
		dibHeaderLength = stream.readUnsignedInt32AsInt();
		
		int dibDataOffset = stream.readUnsignedInt32AsInt();
		dibDataLength = stream.readUnsignedInt32AsInt();
			
		bitmap = BitmapLoader.decode(BitmapReader.readRows(stream, dibHeaderOffset, dibHeaderLength, dibDataOffset, dibDataLength, 100));
		
		// pattern-only raster operations legitimately carry no bitmap
		if (bitmap == null) {
			if (rop != Rop3Code.PATINVERT && rop != Rop3Code.PATCOPY && rop != Rop3Code.D) {
				Log.e("IMAGE", "IMAGE IS NULL! rop3: " + rop.name());
			}
		}
		
	}	

	@Override
	public String toString() {
		return super.toString() + String.format("\nbitmap len: %1$d, x: %2$d, y: %3$d, width: %4$d, height: %5$d, xSrc: %6$d, ySrc: %7$d, rop: %8$s, matrix: %9$s", dibHeaderLength + dibDataLength, x, y, width, height, srcX, srcY, rop, transform.toShortString());
	}
	
}
