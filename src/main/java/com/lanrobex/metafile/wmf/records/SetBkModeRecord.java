/*
 * Parses the background mode for the inherited SetBackgroundMode record, storing one word in its
 * mode field.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.metafile.emf.records.SetBackgroundMode;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Background-mode record; the mode is one word.
 */
public class SetBkModeRecord extends SetBackgroundMode {
    public SetBkModeRecord() {
        super(0x0102);
    }

    @Override
    public void read(final DataReader reader, final int size) throws IOException {
        this.mode = reader.readWordCount();
        // Records longer than one word carry a trailing short, which is read and dropped to stay
        // aligned.
        if (size > 2) {
            reader.readShort();
        }
    }
}
