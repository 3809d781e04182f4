/*
 * Draws the path recorded since BeginPath: it fills the path, strokes it over the fill, and then
 * clears it from the device so it is not drawn again. With no path, play does nothing.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Rect;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class StrokeAndFillPath extends Command {
	
	private Rect bounds;

	public StrokeAndFillPath() {
		super(63);
	}
	
	public StrokeAndFillPath(Rect bounds) {
		this();
		this.bounds = bounds;
	}

	@Override
	public void play(PlaybackDevice device) {
		Path path = device.getPath();
		if (path != null){
			device.fill(path);
			device.stroke(path);
			device.setPath(null);
		}
	}

	@Override
	public void read(DataReader stream, int size) throws IOException {
		// Reading the bounds rectangle consumes the record body.
		bounds = stream.readRect();
	}

}
