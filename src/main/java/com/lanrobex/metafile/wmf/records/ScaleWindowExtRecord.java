/*
 * Holds four word values that come either from read or from the four-argument constructor. read
 * consumes four words in a fixed order and ignores size. The constructor chains to the default
 * one, so the record code matches. No play override is defined, so the values are only stored.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Rectangle to fill, given by four edges in left, top, right, bottom order.
 */
public class ScaleWindowExtRecord extends com.lanrobex.h.emf.Command {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public ScaleWindowExtRecord() {
        super(0x0410);
    }

    public ScaleWindowExtRecord(int left, int top, int right, int bottom) {
        this();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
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
