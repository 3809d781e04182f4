/*
 * Strokes the path recorded since BeginPath and then clears it from the device. read and
 * fromStream both take the bounds rectangle; fromStream returns a new record built from it.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Rect;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;
import com.lanrobex.h.emf.EmfInputStream;

import java.io.IOException;

public class StrokePath extends Command {

	private Rect bounds;

	public StrokePath() {
		super(64);
	}

	public StrokePath(Rect bounds) {
		this();
		this.bounds = bounds;
	}

	@Override
	public void play(PlaybackDevice device) {
		// Passes the same true flag that ArcTo uses, and the setPath(null) after it means a second
		// StrokePath finds no recorded path.
		device.strokePath(device.getPath(), true);
		device.setPath(null);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		bounds = stream.readRect();
	}

	public Command fromStream(int recordType, EmfInputStream stream,
			int recordSize) throws IOException {
		return new StrokePath(stream.readRect());
	}
}
