/*
 * Chooses one of four paths by raster operation. D returns without drawing. BLACKNESS, WHITENESS
 * and PATCOPY fill the rectangle. SRCCOPY, or a null operation with a source, draws through the
 * canvas. Any other operation reads the covered device pixels back, combines each one with the
 * scaled source and the pattern through Rop3Table, and writes them back.
 */
package com.lanrobex.rop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanrobex.wmf.enums.Rop3Code;

/**
 * Draws a source bitmap onto the device bitmap with a ternary raster operation. Plain copies go
 * through the canvas; other operations are applied pixel by pixel to the destination area, with
 * the fill colour as the pattern.
 */
public class BitmapBlitter {

	public BitmapBlitter() {
	}

	/**
	 * Source coordinates are in source pixels; destination coordinates are logical and are mapped
	 * through the canvas matrix. A source width or height of 0 takes the whole source.
	 */
	public void blit(Bitmap src, Bitmap dst, Canvas canvas, Paint fill, int srcX, int srcY,
			int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight, Rop3Code rop) {
		Rect dstRect = new Rect(dstX, dstY, dstX + dstWidth, dstY + dstHeight);
		// sort swaps the edges, so a negative width or height still gives a valid rectangle.
		dstRect.sort();
		if (rop == Rop3Code.D) {
			return;
		}
		if (rop == Rop3Code.BLACKNESS || rop == Rop3Code.WHITENESS) {
			Paint paint = new Paint();
			paint.setColor(rop == Rop3Code.BLACKNESS ? Color.BLACK : Color.WHITE);
			canvas.drawRect(dstRect, paint);
			return;
		}
		if (rop == Rop3Code.PATCOPY) {
			canvas.drawRect(dstRect, fill);
			return;
		}
		Rect srcRect = null;
		if (src != null) {
			if (srcWidth == 0 || srcHeight == 0) {
				srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
			} else {
				srcRect = new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
				srcRect.sort();
			}
		}
		if (src != null && (rop == null || rop == Rop3Code.SRCCOPY)) {
			canvas.drawBitmap(src, srcRect, dstRect, null);
			return;
		}
		// The pixel path writes straight into dst, so it needs a mutable bitmap; without one,
		// nothing is drawn.
		if (dst == null || !dst.isMutable()) {
			return;
		}
		// Device area covered by the destination rectangle
		Matrix matrix = canvas.getMatrix();
		RectF mapped = new RectF(dstRect);
		matrix.mapRect(mapped);
		// Rounds outward so that partly covered device pixels are included. For example, a logical
		// (10,10)-(20,20) under a 1.5 scale maps to (15,15)-(30,30), a 15 by 15 area.
		Rect area = new Rect((int) Math.floor(mapped.left), (int) Math.floor(mapped.top),
				(int) Math.ceil(mapped.right), (int) Math.ceil(mapped.bottom));
		int areaWidth = area.width();
		int areaHeight = area.height();
		if (areaWidth <= 0 || areaHeight <= 0
				|| !area.intersect(0, 0, dst.getWidth(), dst.getHeight())) {
			return;
		}
		int[] srcPixels = null;
		if (src != null) {
			// Clips the source rectangle at the bitmap's right and bottom edges, then scales it to
			// the unclipped area so that it lines up with the mapped rectangle.
			Bitmap part = Bitmap.createBitmap(src, srcRect.left, srcRect.top,
					Math.min(srcRect.width(), src.getWidth() - srcRect.left),
					Math.min(srcRect.height(), src.getHeight() - srcRect.top));
			Bitmap scaled = Bitmap.createScaledBitmap(part, areaWidth, areaHeight, true);
			srcPixels = new int[areaWidth * areaHeight];
			scaled.getPixels(srcPixels, 0, areaWidth, 0, 0, areaWidth, areaHeight);
			// Either call can hand back its input unchanged, so only bitmaps that are actually new
			// get recycled.
			if (scaled != part) {
				scaled.recycle();
			}
			if (part != src) {
				part.recycle();
			}
		}
		// When the area was clipped at the device's left or top edge, these offsets skip the
		// source pixels that fall outside; a mapped.left of -5 gives offsetX 5.
		int offsetX = area.left - (int) Math.floor(mapped.left);
		int offsetY = area.top - (int) Math.floor(mapped.top);
		int width = area.width();
		int height = area.height();
		int[] dstPixels = new int[width * height];
		dst.getPixels(dstPixels, 0, width, area.left, area.top, width, height);
		int pattern = fill == null ? Color.BLACK : fill.getColor();
		Rop3Operation operation = Rop3Table.getOperation(rop);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int source = srcPixels == null ? 0 : srcPixels[(y + offsetY) * areaWidth + x + offsetX];
				int result = operation.apply(dstPixels[i], source, pattern);
				// Alpha is forced opaque, so only the RGB bits come from the operation.
				dstPixels[i] = 0xFF000000 | (result & 0x00FFFFFF);
			}
		}
		dst.setPixels(dstPixels, 0, width, area.left, area.top, width, height);
	}
}
