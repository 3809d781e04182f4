/*
 * Adapts the inherited save-state record by supplying its own code to the base constructor and
 * overriding read with an empty body.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record with no payload; read consumes nothing.
 */
public class SaveDcRecord extends com.lanrobex.metafile.emf.records.SaveDcRecord {
    public SaveDcRecord() {
        super(0x1e);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
    }
}
