package com.lanrobex.metafile;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanrobex.h.reader.RenderOptions;

/**
 * Provides default values for scaling and bitmap configuration of the output image.
 */
public class DefaultUserData implements RenderOptions
{
	/**
	 * May be null; getScale then falls back to 160.
	 */
	private Application application;

	/**
	 * Creates a default configuration to render metafiles.
	 * @param application The application context will be used to determine
	 * the display resolution. 
	 */
	public DefaultUserData(Application application)
	{
		super();
		this.application = application;
	}

	/**
	 * @see RenderOptions#getScale()
	 */
	@Override
	public float getScale()
	{
		// 160 is used whenever the display resolution cannot be read.
		float scale = 160;
		try
		{
			// Get device specific resolution from the Application object or 160 if an error occurs.
			scale = application.getResources().getDisplayMetrics().ydpi;
		}
		catch (NullPointerException ex)
		{
			// Application currently not provided. Return default scale of 160.
		}
		return scale;
	}

	/**
	 * @see RenderOptions#getLogPixelsY()
	 */
	@Override
	public int getLogPixelsY()
	{
		return Math.round(getScale());
	}

	/**
	 * Returns the configuration of the bitmap.
	 * @return ARGB_4444 by default
	 */
	@Override
	public Bitmap.Config getBitmapConfig()
	{
		return Bitmap.Config.ARGB_4444;
	}

	/**
	 * @return <code>false</code> by default.
	 * @see RenderOptions#isCanceled()
	 */
	@Override
	public boolean isCanceled()
	{
		// This default never cancels, so rendering always runs to the end marker or stream end.
		return false;
	}
}
