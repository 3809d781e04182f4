/*
 * Keeps a WMF file as a byte array and renders it on demand. draw builds a fresh MetafileRenderer
 * over the bytes and works out the pixel size from the placeable header or the renderer's bounds.
 * It then applies the context scale, renders, shifts the result by the state's origin and hands
 * the bitmap to the graphics.
 */
package com.lanvalor.wmf.render.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanrobex.metafile.DefaultUserData;
import com.lanrobex.metafile.MetafileRenderer;
import com.lanvalor.wmf.render.graphics.BitmapGraphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One WMF picture held in memory. Drawing plays it through MetafileRenderer; the size comes from
 * the placeable header (its frame and units per inch) at the state's resolution, or from the
 * metafile's own bounds when there is no such header.
 */
public class WmfDocument {

	/**
	 * Compared with the first four bytes, read low byte first, to detect a placeable header.
	 */
	private static final int PLACEABLE_KEY = 0x9AC6CDD7;

	private byte[] data;

	/**
	 * Reads the whole stream; a stream that cannot be read leaves an empty document, which draws
	 * nothing.
	 */
	public WmfDocument(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			// Discards any partial data, so a read failure never leaves half a document.
			out.reset();
		}
		data = out.toByteArray();
	}

	/**
	 * Draws the picture into the graphics' bitmap. defaultDpi is used when the state gives no
	 * resolution.
	 */
	public void draw(BitmapGraphics graphics, WmfState state, WmfContext context, int defaultDpi) {
		if (data.length == 0) {
			return;
		}
		MetafileRenderer renderer = new MetafileRenderer(new ByteArrayInputStream(data));
		int width = 0;
		int height = 0;
		int inch = placeableInch();
		if (inch > 0) {
			int dpi = state.getDpi() > 0 ? state.getDpi() : defaultDpi;
			Rect frame = placeableFrame();
			// Frame units times dpi over units per inch: a frame 2880 units wide with 1440 per
			// inch at 96 dpi gives 192 pixels.
			width = Math.abs(frame.width()) * dpi / inch;
			height = Math.abs(frame.height()) * dpi / inch;
		}
		if (width <= 0 || height <= 0) {
			Rect bounds = renderer.getBounds();
			width = Math.abs(bounds.width());
			height = Math.abs(bounds.height());
		}
		double scale = context == null ? 1.0 : context.getScale();
		// A scale of 0 or less leaves the size as it is rather than zeroing it.
		if (scale > 0) {
			width = (int) Math.round(width * scale);
			height = (int) Math.round(height * scale);
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = renderer.render(width, height, new DefaultUserData(null));
		// The shifted copy keeps the same size, so any content moved past an edge is cut off.
		if (state.getOriginX() != 0 || state.getOriginY() != 0) {
			Bitmap shifted = Bitmap.createBitmap(width, height, bitmap.getConfig());
			new Canvas(shifted).drawBitmap(bitmap, state.getOriginX(), state.getOriginY(), null);
			bitmap.recycle();
			bitmap = shifted;
		}
		graphics.setBitmap(bitmap);
	}

	private int readShort(int offset) {
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	/**
	 * Units per inch of the placeable header, or 0 when the file has none.
	 */
	private int placeableInch() {
		// Shorter data counts as having no placeable header, which keeps the reads below in range.
		if (data.length < 22) {
			return 0;
		}
		int key = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
		if (key != PLACEABLE_KEY) {
			return 0;
		}
		// Masks to unsigned, so values above 32767 stay positive.
		return readShort(14) & 0xFFFF;
	}

	private Rect placeableFrame() {
		// Left, top, right and bottom, as signed 16-bit values at offsets 6 to 12. draw takes
		// absolute widths, so a reversed frame still gives a positive size.
		return new Rect(readShort(6), readShort(8), readShort(10), readShort(12));
	}
}
