/*
 * Holder for the bitmap that WmfDocument.draw produces; setting a new one replaces the reference
 * without recycling the old one.
 */
package com.lanvalor.wmf.render.graphics;

import android.graphics.Bitmap;

/**
 * Drawing target that holds the bitmap a document was drawn into.
 */
public class BitmapGraphics {

	private Bitmap bitmap;

	public BitmapGraphics() {
	}

	/**
	 * Null until a document has been drawn.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
