/*
 * Reads an offset as two packed shorts. On playback it shifts the canvas's current clip bounds by
 * that offset and passes the moved rectangle to the device's clipToBounds.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

/**
 * Moves the clip by an offset stored as Y then X.
 */
public class OffsetClipRegionRecord extends com.lanrobex.h.emf.Command {
    private int offsetX;
    private int offsetY;

    public OffsetClipRegionRecord() {
        super(0x0220);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        Rect bound = lastMetafileDevice.getCanvas().getClipBounds();
        // getClipBounds returns a new Rect, so offsetting it leaves the canvas alone; for example,
        // (0, 0, 100, 50) moved by (10, -5) gives (10, -5, 110, 45).
        bound.offset(offsetX, offsetY);
        lastMetafileDevice.clipToBounds(bound);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.offsetY = reader.readPackedShort();
        this.offsetX = reader.readPackedShort();
    }
}
