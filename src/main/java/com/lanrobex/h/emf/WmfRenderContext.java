/*
 * Canvas playback device built from a reader and render options, adding nothing to its superclass.
 */
package com.lanrobex.h.emf;

import com.lanrobex.metafile.playback.CanvasPlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.reader.RenderOptions;

public class WmfRenderContext extends CanvasPlaybackDevice {

	public WmfRenderContext(DataReader reader, RenderOptions options) {
		super(reader, options);

	}
}
