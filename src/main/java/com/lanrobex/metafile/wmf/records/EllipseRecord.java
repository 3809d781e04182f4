/*
 * Reuses the parent's play and fills only bounds in read, using the box reader of
 * IntersectClipRectRecord in this package.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Ellipse whose box edges are stored bottom, right, top, left.
 */
public class EllipseRecord extends com.lanrobex.metafile.emf.records.EllipseRecord {

    public EllipseRecord() {
        super(0x0418);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        bounds = IntersectClipRectRecord.readBox(reader);
    }
}
