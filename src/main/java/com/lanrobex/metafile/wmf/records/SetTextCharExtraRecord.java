/*
 * Stores one word, from read or from the int constructor. That constructor chains to the default
 * one, so the record code is the same; no play override exists here.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record holding a single word value.
 */
public class SetTextCharExtraRecord extends com.lanrobex.h.emf.Command {

    private int value;

    public SetTextCharExtraRecord() {
        super(0x0108);
    }

    public SetTextCharExtraRecord(int i) {
        this();
        this.value = i;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // Reads one word; the size argument is ignored.
        this.value = reader.readWordCount();
    }
}
