/*
 * Supplies the WMF parsing for the inherited intersect-clip record. read replaces the inherited
 * rect with one built by readBox, ignores size and always consumes exactly four packed shorts.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Intersects the clip with a rectangle; edges are stored bottom, right, top, left.
 */
public class IntersectClipRectRecord extends com.lanrobex.metafile.emf.records.IntersectClipRectRecord {

    public IntersectClipRectRecord() {
        super(0x0416);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        rect = readBox(reader);
    }

    /**
     * A box as WMF stores it, edges bottom, right, top, left; EllipseRecord and
     * ExcludeClipRectRecord read theirs the same way.
     */
    static Rect readBox(DataReader reader) throws IOException {
        int bottom = reader.readPackedShort();
        int right = reader.readPackedShort();
        int top = reader.readPackedShort();
        int left = reader.readPackedShort();
        // The edges are reordered into Rect's left, top, right, bottom order; for example, stored
        // 40, 30, 10, 20 gives Rect(20, 10, 30, 40).
        return new Rect(left, top, right, bottom);
    }
}
