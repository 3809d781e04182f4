package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record holding a single word value.
 */
public class ValueExtRecord extends com.lanrobex.metafile.common.Command {

    private int value;

    public ValueExtRecord() {
        super(0x0108);
    }

    public ValueExtRecord(int i) {
        this();
        this.value = i;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // Reads one word; the size argument is ignored.
        this.value = reader.readWordCount();
    }
}
