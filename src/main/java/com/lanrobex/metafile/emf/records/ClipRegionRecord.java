/*
 * Record type 67; the region operation passed at construction stands only until read replaces it
 * with one decoded from a 32-bit value by toRegionOp.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Region;

import com.lanrobex.drawing.command.ClipCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

/**
 * Clips the playback device with its current path, combined by the region
 * operation read from the record.
 */
public class ClipRegionRecord extends ClipCommand {

	public ClipRegionRecord() {
		// UNION is a placeholder until read supplies the record's own operation.
		super(67, Region.Op.UNION);
	}

	public ClipRegionRecord(Region.Op op) {
		super(67, op);
	}

	
	@Override
	public void play(PlaybackDevice device) {
		clip(device, device.getPath());
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		op = toRegionOp(inputstreamwrapper.readUnsignedInt32AsInt());
	}
}
