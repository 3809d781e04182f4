/*
 * Owns an offscreen ARGB_8888 bitmap and a canvas drawing into it, sized to a page. setSize
 * remakes both only when the size changes, and leaves both null for a zero or negative size. clear
 * paints the whole bitmap with a white fill paint made in the constructor, and close recycles the
 * bitmap and asks for garbage collection.
 */
package com.lanrobex.office.word.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanrobex.office.word.layout.geometry.LayoutRect;

public class RenderSurface {
	private Canvas canvas = null;
	private Bitmap bitmap = null;
	private Paint paint;

	public RenderSurface() {
		paint = new Paint();
		paint.setFlags(0);
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * A call with the same size keeps the current bitmap and what is drawn on it.
	 */
	public void setSize(LayoutRect paperBounds) {
		if (bitmap == null || paperBounds.width() != bitmap.getWidth()
				|| paperBounds.height() != bitmap.getHeight()) {
			// 创建新的bitmap 和canvas
			bitmap = null;
			canvas = null;
			if (paperBounds.width() > 0 && paperBounds.height() > 0) {
				bitmap = Bitmap.createBitmap(paperBounds.width(),
						paperBounds.height(), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
			}
		}
	}

	/**
	 * Throws NullPointerException if no canvas exists, either before setSize or after an empty
	 * size.
	 */
	public void fillColor(int color) {
		canvas.drawColor(color);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * After close, bitmap is null, so the next setSize makes a new bitmap and canvas.
	 */
	public void close() {
		if (canvas != null) {
			if (bitmap != null) {
				canvas = null;
				bitmap.recycle();
				bitmap = null;
				System.gc();
				System.runFinalization();
				System.gc();
			}
		}
	}

	/**
	 * Unlike fillColor, this does nothing when there is no canvas.
	 */
	public void clear() {
		if (canvas != null) {
			if (bitmap != null) {
				canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(),
						paint);
			}
		}
	}
}
