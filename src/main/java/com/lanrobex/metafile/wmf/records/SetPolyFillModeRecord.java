/*
 * Parses the fill mode for the inherited SetPolyFillMode record into fillMode from one word. When
 * size is above 2, one further short is taken so the reader ends past the record.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.metafile.emf.records.SetPolyFillMode;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Fill-mode record; the mode is one word.
 */
public class SetPolyFillModeRecord extends SetPolyFillMode {
    public SetPolyFillModeRecord() {
        super(0x0106);
    }

    @Override
    public void read(final DataReader reader, final int size) throws IOException {
        this.fillMode = reader.readWordCount();
        // Records longer than one word carry a trailing short, which is read and dropped.
        if (size > 2) {
            reader.readShort();
        }
    }
}
