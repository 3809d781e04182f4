/*
 * Record type 33 that saves the device state on play for a later RestoreDcRecord; the record has
 * no payload, so read consumes nothing.
 */
package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

public class SaveDcRecord extends Command {

	public SaveDcRecord(int type) {
		super(type);
	}
	
	public SaveDcRecord() {
		super(33);
	}
	
	@Override
	public void play(PlaybackDevice df) {

		df.save();
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
 
 
	}
	 

}
