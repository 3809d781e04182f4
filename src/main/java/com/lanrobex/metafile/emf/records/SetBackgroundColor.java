/*
 * Stores an RGB color, read from the record or given to the constructor, and sets it as the
 * device's background color on play.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class SetBackgroundColor extends Command {

	private int color;

	public SetBackgroundColor() {
		super(25);
	}

	public SetBackgroundColor(int color) {
		this();
		this.color = color;
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setBackgroundColor(color);
	}

	@Override
	public void read(DataReader stream, int size) throws IOException {
		color = stream.readRgbColor();
	}

	@Override
	public String toString() {
		// %h prints the hex of the Integer's hash code, which is the color value itself, so
		// 0x00FF00 shows as ff00.
		return super.toString() + " color " + String.format("%1$h", color);
	}

}
