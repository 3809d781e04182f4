/*
 * Supplies parsing for the inherited TextAlignment record. The first word becomes mode, and a
 * second word, present when size exceeds 2, is read and discarded to keep the stream position
 * right.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.metafile.emf.records.TextAlignment;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Text-alignment record; the mode is one word.
 */
public class SetTextAlignRecord extends TextAlignment {
    public SetTextAlignRecord() {
        super(0x012e);
    }

    @Override
    public void read(final DataReader reader, final int size) throws IOException {
        this.mode = reader.readWordCount();
        // A second word, if present, is read and dropped.
        if (size > 2) {
            reader.readWordCount();
        }
    }
}
