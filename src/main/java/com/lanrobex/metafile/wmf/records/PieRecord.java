/*
 * Keeps the inherited pie record, passing null for its three extra constructor arguments. The body
 * is parsed by ArcRecord.readArc, which receives this record to fill.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Pie record whose fields are stored in reverse order, from the end point back to the bounding
 * box, as ArcRecord reads them.
 */
public class PieRecord extends com.lanrobex.metafile.emf.records.PieRecord {

    public PieRecord() {
        super(0x0000081a, null, null, null);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        ArcRecord.readArc(reader, this);
    }
}
