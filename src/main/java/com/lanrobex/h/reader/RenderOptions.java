package com.lanrobex.h.reader;

import android.graphics.Bitmap;

/**
 * Caller settings for rendering; isCanceled is polled during playback.
 */
public interface RenderOptions {
	float getScale();

	Bitmap.Config getBitmapConfig();

	boolean isCanceled();
	/**
	 * Vertical resolution in dots per inch, used to size fonts.
	 */
	int getLogPixelsY();
}
