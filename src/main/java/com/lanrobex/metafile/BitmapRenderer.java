package com.lanrobex.metafile;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lanrobex.h.reader.RenderOptions;

/**
 * Produces a bitmap image of fixed source content at a requested size.
 */
public interface BitmapRenderer
{
	/**
	 * Width and height give the size of the output bitmap in pixels.
	 */
	public abstract Bitmap render(final int width, final int height,
			RenderOptions userData);

	/**
	 * @return a rectangle holding the size of the original metafile image.
	 */
	public abstract Rect getBounds();
}
