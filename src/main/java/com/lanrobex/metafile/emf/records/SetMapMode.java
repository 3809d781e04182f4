/*
 * Reads a mapping mode, converts it with MapMode.fromValue at read time, and sets it on the device
 * when played.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.wmf.enums.MapMode;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class SetMapMode extends Command {

	protected MapMode mapMode;

	public SetMapMode() {
		super(17);
	}

	protected SetMapMode(int recordType) {
		super(recordType);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setMapMode(mapMode);
	}

	@Override
	public void read(DataReader stream, int size) throws IOException {
		int mapMode = stream.readUnsignedInt32AsInt();
		this.mapMode = MapMode.fromValue(mapMode);
	}
	
	@Override
	public String toString() {
		// Calls name() on the converted value, so it relies on read having produced a MapMode.
		return super.toString() + " mode: " + mapMode.name();
	}

}
