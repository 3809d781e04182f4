/*
 * Keeps one word, set by read or by the int constructor. That constructor chains to the default
 * one, so both carry the same record code; no play override exists here.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record holding a single palette-related word value.
 */
public class SelectClipRegionRecord extends com.lanrobex.h.emf.Command {

    private int value;

    public SelectClipRegionRecord() {
        super(0x012c);
    }

    public SelectClipRegionRecord(int i) {
        this();
        this.value = i;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // Reads one word; the size argument is ignored.
        this.value = reader.readWordCount();
    }
}
