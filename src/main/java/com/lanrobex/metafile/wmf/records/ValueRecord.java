package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record holding a single word-sized value read from the stream.
 */
public class ValueRecord extends com.lanrobex.metafile.common.Command {

    private int value;

    public ValueRecord() {
        super(0x012b);
    }

    public ValueRecord(int i) {
        this();
        this.value = i;
    }

    @Override
    public void read(final DataReader reader, final int size) throws IOException {
        // Reads exactly one word; the size argument is ignored.
        this.value = reader.readWordCount();
    }
}
