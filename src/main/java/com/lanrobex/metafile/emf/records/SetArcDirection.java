/*
 * read stores one 32-bit value in direction, and play hands it to device.setVersion; the second
 * constructor presets the value so the record can be built in code without reading.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

/**
 * The layout value is stored unchecked and passed to the device as read; LAYOUT_RTL and LAYOUT_LTR
 * are never consulted.
 */
public class SetArcDirection extends Command {

	public static final int LAYOUT_RTL = 0x1;
	public static final int LAYOUT_LTR = 0x2;

	private int direction;

	public SetArcDirection() {
		super(57);
	}

	public SetArcDirection(int direction) {
		// Calling this() first sets the record type before the value is assigned.
		this();
		this.direction = direction;
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setVersion(direction);
	}

	@Override
	public void read(DataReader stream, int size) throws IOException {
		direction = stream.readUnsignedInt32AsInt();
	}

}
