/*
 * Reads a point count, then that many short-coordinate points, into the inherited count and points
 * fields.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolygonRecord extends com.lanrobex.metafile.emf.records.PolygonRecord {
    public PolygonRecord() {
        super(0x324);
    }
    @Override
    public void read(DataReader reader, int size) throws IOException {
        count = reader.readWordCount();
        points = reader.readShortPointArray(count);
    }
}
