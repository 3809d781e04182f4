package com.lanrobex.metafile;

import android.graphics.BitmapFactory;

import com.lanrobex.edit.EditApp;

/**
 * A cancellable version overriding the DefaultUserData.
 * It makes it possible to cancel loading images from within a playback sequence.
 */
public class CancellableUserData extends DefaultUserData
{
	/**
	 * Shared with the bitmap decoder, so cancelling the decode also cancels metafile playback.
	 */
	private BitmapFactory.Options options;

	/**
	 * Creates a new instance of this user data class.
	 * @param options the input options for the bitmap factory, see also parent class
	 */
	public CancellableUserData(BitmapFactory.Options options)
	{
		// The application instance supplies the display resolution for scaling.
		super(EditApp.getInstance());
		this.options = options;
	}

	/**
	 * @see DefaultUserData#isCanceled()
	 * @return <code>true</code> if decoding was cancelled through the bitmap factory options.
	 */
	@Override
	public boolean isCanceled()
	{
		// Read on each check, so a cancel set on another thread is seen at the next poll.
		return options.mCancel;
	}
}
