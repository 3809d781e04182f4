/*
 * Record type 26 that shifts the clip: play takes the canvas's current clip bounds, moves them by
 * the offset read from the record, and clips the device to the shifted rectangle.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class OffsetClipRegionRecord extends Command {

    private Point offset;
    
    public OffsetClipRegionRecord(Point point) {
		this();
		offset = point;
	}
    
    public OffsetClipRegionRecord() {
		super(26);
	}

    @Override
    public void play(PlaybackDevice df) {
        // Only the clip's bounding rectangle is shifted, not its exact shape.
        Rect bound = df.getCanvas().getClipBounds();
        // TODO: scale the offset!
        bound.offset(offset.x, offset.y);
        
        df.clipToBounds(bound);
    }

    @Override
    public void read(DataReader inputstreamwrapper, int i) throws IOException {
    	offset = inputstreamwrapper.readPointWithMatrix(false);
    }

}
