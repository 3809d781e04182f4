/*
 * Reads a point count, then that many short-coordinate points, into the inherited count and points
 * fields for drawing.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolylineRecord extends com.lanrobex.metafile.emf.records.PolylineRecord {
    public PolylineRecord() {
        super(0x325);
    }
    @Override
    public void read(DataReader reader, int size) throws IOException {
        count = reader.readWordCount();
        points = reader.readShortPointArray(count);
    }
}
