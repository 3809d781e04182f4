package com.lanrobex.metafile.playback;

import android.util.Log;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Representation of a meta-record generically.
 * 
 * 
 */

public abstract class Record implements DrawableObject, RecordParser {

	private int type;

	public static final int NO_ID = -1;

	protected Record(int type) {
		this.type = type;
	}

	@Override
    public void draw(PlaybackDevice output) {
	}

	/**
	 * Plays the record on the device; records that draw nothing keep this empty body.
	 */
	public void play(PlaybackDevice device) {
	}

	/**
	 * Reads the record body; length is the body size without the record header.
	 */
	public abstract void read(DataReader reader, int length) throws IOException;

	@Override
	public void readRecord(DataReader input, int headerSize) throws IOException {
		read(input, headerSize);
	}

    public String getName() {
		return this.getClass().getSimpleName();
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Returns 0 unless a subclass reports its payload size.
	 */
	public int getDataSize() {
		return 0;
	}

	public void logNotSupported() {
        logMessage("MF2BMP");
	}

    public void logMessage(String tag) {
        Log.v(tag, getName());
    }
}
