/*
 * Supplies only the parsing for the inherited line-to record: two packed shorts, Y first, become
 * the inherited point.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Draws a line to a point stored as Y then X.
 */
public class LineToRecord extends com.lanrobex.metafile.emf.records.LineToRecord {

    public LineToRecord() {
        super(0x0213);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        int y = reader.readPackedShort();
        int x = reader.readPackedShort();
        // For example, stored 7 then 3 gives Point(3, 7).
        point = new Point(x, y);
    }
}
