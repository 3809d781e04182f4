/*
 * Parses the window origin the same way as SetViewportOrgRecord, into a new Point with y read
 * before x. On play it adds a device matrix update after the inherited play.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Window origin, stored as Y then X; playing it also rebuilds the device matrix.
 */
public class SetWindowOrgRecord extends com.lanrobex.metafile.emf.records.SetWindowOrgEx {


    public SetWindowOrgRecord() {
        super(0x020b);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        super.play(lastMetafileDevice);
        // Runs after the base play so the matrix uses the new origin.
        lastMetafileDevice.updateMatrix();
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // A new Point is built on each read, so an origin object handed out earlier is never
        // changed by a later read.
        this.origin = new Point();
        this.origin.y = reader.readPackedShort();
        this.origin.x = reader.readPackedShort();
    }
}
