/*
 * Stores one word, taken from read or from the int constructor, which chains to the default one
 * for the same record code. size is ignored, and no play override is defined.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record holding a single word-sized value.
 */
public class ResizePaletteRecord extends com.lanrobex.h.emf.Command {

    private int value;

    public ResizePaletteRecord() {
        super(0x0139);
    }

    /**
     * Builds the record directly from a known value.
     */
    public ResizePaletteRecord(int i) {
        this();
        this.value = i;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.value = reader.readWordCount();
    }
}
