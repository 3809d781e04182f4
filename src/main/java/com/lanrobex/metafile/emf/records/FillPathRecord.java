/*
 * read consumes the bounds rectangle; play works only on the device's current path and does
 * nothing when there is none.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Rect;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

/**
 * Fills the current path with the brush and clears it.
 */
public class FillPathRecord extends Command {

	private Rect bounds;

	public FillPathRecord() {
		super(62);
	}

	@Override
	public void play(PlaybackDevice device) {
		Path path = device.getPath();
		if (path != null) {
			device.fillPath(path, true);
			// Clearing the path means that a second fill record without a new path bracket draws
			// nothing.
			device.setPath(null);
		}
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		bounds = stream.readRect();
	}
}
