/*
 * Wraps MetafileRenderer for a single stream; each render call builds a new renderer over the
 * stream it is given.
 */
package com.lanvalor.emf;

import android.graphics.Bitmap;

import com.lanrobex.metafile.DefaultUserData;
import com.lanrobex.metafile.MetafileRenderer;

import java.io.InputStream;

/**
 * Renders one EMF stream to a Bitmap at the size of the metafile's own bounds.
 */
public class EmfRenderer {

	private int renderMode;

	public EmfRenderer(int renderMode) {
		this.renderMode = renderMode;
	}

	/**
	 * Throws IllegalArgumentException when the stream holds no metafile.
	 */
	public Bitmap render(InputStream in) {
		MetafileRenderer renderer = new MetafileRenderer(in);
		return renderer.render(0, 0, new DefaultUserData(null));
	}
}
