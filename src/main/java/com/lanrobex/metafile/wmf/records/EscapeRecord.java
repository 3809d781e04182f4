/*
 * read advances past the whole body by size, which keeps later records aligned; with no play
 * override, playback does nothing for it.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Printer escape; the data is skipped and nothing is drawn.
 */
public class EscapeRecord extends com.lanrobex.h.emf.Command {

    public EscapeRecord() {
        super(0x0626);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        reader.skip(size);
    }
}
