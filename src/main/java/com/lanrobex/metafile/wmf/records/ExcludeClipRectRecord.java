/*
 * Reuses the inherited clip-rectangle record, passing Region.Op.DIFFERENCE to the base
 * constructor, and changes only how the rectangle is read.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Removes a rectangle from the clip; edges are stored bottom, right, top, left.
 */
public class ExcludeClipRectRecord extends com.lanrobex.metafile.emf.records.ExcludeClipRectRecord {

    public ExcludeClipRectRecord() {
        super(0x0415, android.graphics.Region.Op.DIFFERENCE);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // size is ignored, and exactly four packed shorts are consumed by the shared helper.
        rect = IntersectClipRectRecord.readBox(reader);
    }
}
