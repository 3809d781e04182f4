/*
 * Holds a packed-short X and Y. They are filled either by read, X first and then Y, or directly by
 * the two-argument constructor. That constructor chains to the no-argument one, so the base gets
 * the same record code either way.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record that stores an X/Y origin pair; it keeps the values and draws nothing itself.
 */
public class OffsetWindowOrgRecord extends com.lanrobex.h.emf.Command {

    private int startX;
    private int startY;

    public OffsetWindowOrgRecord() {
        super(527);
    }

    /**
     * Builds the record directly without reading from a stream.
     */
    public OffsetWindowOrgRecord(int x, int y) {
        this();
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void read(final DataReader reader, final int size) throws IOException {
        // Y is read before... no, X is read first here, then Y; the order must match the record
        // layout.
        this.startX = reader.readPackedShort();
        this.startY = reader.readPackedShort();
    }
}
