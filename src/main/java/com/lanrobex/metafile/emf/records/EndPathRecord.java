/*
 * LineTo records keep the open figure in the device's clip path; play appends it to the device
 * path when both exist, then clears the clip path and turns path caching off so later line records
 * stroke at once.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

/**
 * Ends the path bracket that BeginPath opened: an open figure is added to the path, which then
 * waits for a fill or stroke record.
 */
public class EndPathRecord extends Command {

	public EndPathRecord() {
		super(60);
	}

	@Override
	public void play(PlaybackDevice device) {
		if (device.getPath() != null && device.getClipPath() != null) {
			device.getPath().addPath(device.getClipPath());
		}
		device.setClipPath(null);
		device.setPathCaching(false);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
	}
}
