package com.lanrobex.metafile.emf.records;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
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
 * Reads a source rectangle, a destination rectangle and a bitmap, then blits the bitmap onto the
 * device.
 */
public class AlphaBlend extends Command {

	private Rect bounds;

	private Matrix transform;

	private Rop3Code rop;
	private Bitmap bitmap;
	private DibUsage usage;
	private int srcX;
	private int srcY;
	private int srcWidth;
	private int srcHeight;
	private int x;
	private int y;
	private int width;
	private int height;
	private int colorMode;

	public AlphaBlend() {
		super(114);
	}

	@Override
	public void play(PlaybackDevice device) {

		// A bitmap that failed to decode is skipped here; read has already logged it.
		if (bitmap != null) {
			try {
				BitmapBlitter blitter = new BitmapBlitter();
				blitter.blit(bitmap, device.getBitmap(), device.getCanvas(),
						device.getFillPaint(), srcX, srcY, srcWidth, srcHeight,
						x, y, width, height, rop);

			} catch (Exception e) {
				// A failing blit draws nothing and does not stop playback; the finally block still
				// recycles the bitmap.
				return;
			} finally {
				bitmap.recycle();
			}
		}
	}

	@Override
	public void read(DataReader stream, int size) throws IOException {
		// Fields must be read in exactly this order because each call advances the stream; bounds,
		// the blend function, transform, colorMode and usage are read so the offsets after them
		// line up.
		bounds = stream.readRect();
		x = stream.readInt();
		y = stream.readInt();

		width = stream.readInt();
		height = stream.readInt();
		// The blend function is no raster operation: the bitmap is copied with its own alpha.
		stream.readUnsignedInt32AsInt();
		rop = Rop3Code.SRCCOPY;
		srcX = stream.readInt();
		srcY = stream.readInt();

		transform = stream.readMatrix();

		colorMode = stream.readRgbColor();
		usage = DibUsage.fromValue(stream.readUnsignedInt32AsInt());

		int bmiOffset = stream.readUnsignedInt32AsInt();
		int bmiSize = stream.readUnsignedInt32AsInt();
		int bitmapOffset = stream.readUnsignedInt32AsInt();
		int bitmapSize = stream.readUnsignedInt32AsInt();

		srcWidth = stream.readInt();
		srcHeight = stream.readInt();

		bitmap = BitmapLoader.decode(BitmapReader.readRows(stream, bmiOffset, bmiSize,
				bitmapOffset, bitmapSize, 100));

		if (bitmap == null) {
			Log.e("IMAGE", "image is null in alphablend");
		}
	}

}
