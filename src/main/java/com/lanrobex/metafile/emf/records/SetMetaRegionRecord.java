/*
 * Carries no body and touches no object-table entry; its only effect comes through the device's
 * clip reset, like the reset case of ExtSelectClipRgnRecord.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class SetMetaRegionRecord extends Command {

	public SetMetaRegionRecord() {
		super(28);
	}
	
	@Override
	public void play(PlaybackDevice device) {
		// Playback only resets the clip. The record has no payload, so read consumes nothing.
		device.resetClip();
	}
	
	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
	}

}
