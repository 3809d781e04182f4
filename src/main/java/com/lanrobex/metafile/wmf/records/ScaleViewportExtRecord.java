/*
 * Reads four words in a row into the four int fields and keeps them. There is no value constructor
 * and no play override, so the values are only stored.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Rectangle given by four edges in left, top, right, bottom order.
 */
public class ScaleViewportExtRecord extends com.lanrobex.h.emf.Command {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public ScaleViewportExtRecord() {
        super(0x0412);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // Fields are read in the same order as the constructor parameters.
        this.left = reader.readWordCount();
        this.top = reader.readWordCount();
        this.right = reader.readWordCount();
        this.bottom = reader.readWordCount();
    }
}
