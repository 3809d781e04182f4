/*
 * Keeps one word, taken from the int constructor or from read, and defines no play override. The
 * int constructor chains to the default one, so both paths share the same record code.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record holding a single word-sized value read from the stream.
 */
public class PaintRegionRecord extends com.lanrobex.h.emf.Command {

    private int value;

    public PaintRegionRecord() {
        super(0x012b);
    }

    public PaintRegionRecord(int i) {
        this();
        this.value = i;
    }

    @Override
    public void read(final DataReader reader, final int size) throws IOException {
        // Reads exactly one word; the size argument is ignored.
        this.value = reader.readWordCount();
    }
}
