/*
 * read takes the region byte count and then the mode, converts the mode into the inherited op, and
 * parses RegionData only when the count is positive; play acts on the reset case alone.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Region;

import com.lanrobex.drawing.command.ClipCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.RegionData;

import java.io.IOException;

/**
 * Combines the clip with a region. The region's rectangles are in reference-device units, which
 * this player does not map, so only the reset form (RGN_COPY without a region) changes the clip.
 */
public class ExtSelectClipRgnRecord extends ClipCommand {

	private static final int RGN_COPY = 5;

	private int mode;
	private RegionData region;

	public ExtSelectClipRgnRecord() {
		super(75, Region.Op.REPLACE);
	}

	@Override
	public void play(PlaybackDevice device) {
		// A positive size sets region, so this branch needs both RGN_COPY and a zero size; mode 5
		// with size 0 resets the clip, and any other combination leaves it unchanged.
		if (mode == RGN_COPY && region == null) {
			device.resetClip();
		}
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		int regionSize = stream.readUnsignedInt32AsInt();
		mode = stream.readUnsignedInt32AsInt();
		op = toRegionOp(mode);
		if (regionSize > 0) {
			region = new RegionData(stream);
		}
	}
}
