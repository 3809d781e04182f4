/*
 * Implements Marker, and read skips all size bytes so that none of the payload is left in the
 * reader.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.Marker;

import java.io.IOException;

/**
 * End-of-file record (type 0); reading stops after it.
 */
public class NullRecord extends com.lanrobex.h.emf.Command implements Marker {

    public NullRecord() {
        super(0x0000);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // A size of 0 skips nothing.
        reader.skip(size);
    }
}
