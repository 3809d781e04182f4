/*
 * Reads an RGB color from the record and makes it the device's text color on play; toString prints
 * it in hex.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class SetTextColor extends Command {

	protected int color;

	public SetTextColor() {
		super(24);
	}

	/**
	 * Lets subclasses keep this behaviour under a different record type.
	 */
	protected SetTextColor(int recordType) {
		super(recordType);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setTextColor(color);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		color = stream.readRgbColor();
	}

	@Override
	public String toString() {
		return super.toString() + " " + String.format("%1$h", color);
	}

}
