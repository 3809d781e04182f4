/*
 * Consumes exactly one word as an object-table index and ignores size; this class defines no play
 * override.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Region inversion; only the region index is kept, the colours are not inverted.
 */
public class InvertRegionRecord extends com.lanrobex.h.emf.Command {
    private int region;

    public InvertRegionRecord() {
        super(0x012a);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.region = reader.readWordCount();
    }
}
