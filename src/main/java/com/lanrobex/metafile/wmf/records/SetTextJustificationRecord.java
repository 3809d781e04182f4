/*
 * Holds two word values, rawX and rawY, either read from the stream or given to the two-argument
 * constructor. read ignores size, and there is no play override, so the pair is only stored.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record holding a raw X/Y pair, stored in X then Y order.
 */
public class SetTextJustificationRecord extends com.lanrobex.h.emf.Command {

    private int rawX;
    private int rawY;

    public SetTextJustificationRecord() {
        super(0x020A);
    }

    public SetTextJustificationRecord(int x, int y) {
        this();
        this.rawX = x;
        this.rawY = y;
    }


    @Override
    public void read(DataReader reader, int size) throws IOException {
        // X is read before Y here, unlike the origin and extent records.
        this.rawX = reader.readWordCount();
        this.rawY = reader.readWordCount();
    }
}
