/*
 * Supplies parsing for the inherited SetViewportOrgEx record: read fills origin from two packed
 * shorts, assigning y before x to match the stream order, and ignores size.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Viewport origin, stored as Y then X.
 */
public class SetViewportOrgRecord extends com.lanrobex.metafile.emf.records.SetViewportOrgEx {

    public SetViewportOrgRecord() {
        super(0x020d);
    }


    @Override
    public void read(DataReader reader, int size) throws IOException {
        // A fresh Point each read, so earlier reads are not overwritten.
        this.origin = new Point();
        this.origin.y = reader.readPackedShort();
        // For example, stored -10 then 25 gives origin (25, -10).
        this.origin.x = reader.readPackedShort();
    }
}
