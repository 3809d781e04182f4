/*
 * Reads the background mode as a raw unsigned 32-bit value and passes it unchanged to the device
 * on play; no range check is made here.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class SetBackgroundMode extends Command {

	protected int mode;

	public SetBackgroundMode() {
		super(18);
	}

	/**
	 * Lets a caller or subclass reuse the same read and play under a different record type.
	 */
	public SetBackgroundMode(int recordType) {
		super(recordType);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setBkMode(mode);
	}

	@Override
	public void read(DataReader stream, int size) throws IOException {
		mode = stream.readUnsignedInt32AsInt();
	}
	
	@Override
	public String toString() {
		return super.toString() + " mode " + mode;
	}

}
