/*
 * Supplies the WMF parsing for the inherited move-to record, always replacing point with a new
 * Point and ignoring size.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Sets the current position; the point is stored as Y then X.
 */
public class MoveToRecord extends com.lanrobex.metafile.emf.records.MoveToRecord {

    public MoveToRecord() {
        super(0x0214);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        int y = reader.readPackedShort();
        int x = reader.readPackedShort();
        // For example, stored 12 then 5 becomes Point(5, 12), since Y is read first.
        point = new Point(x, y);
    }
}
