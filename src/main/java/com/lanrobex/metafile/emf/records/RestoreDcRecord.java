/*
 * Record type 34 that pops the device's saved state on play, pairing with SaveDcRecord; read
 * stores the record's 32-bit value in savedState.
 */
package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

public class RestoreDcRecord extends Command {

	/**
	 * Stays -1 until read runs.
	 */
	private int savedState = -1;

	public RestoreDcRecord(int type) {
		super(type);
	}
	
	public RestoreDcRecord() {
		super(34);
	}
	
	@Override
	public void play(PlaybackDevice df) {
		df.restore();
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		savedState = inputstreamwrapper.readUnsignedInt32AsInt();
	}

 
}
