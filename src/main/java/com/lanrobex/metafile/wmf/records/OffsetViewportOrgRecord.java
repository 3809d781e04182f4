/*
 * read always consumes exactly two packed shorts, whatever size is, and fills offsetY first; no
 * play override appears here.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Viewport origin offset, stored as Y then X; like OffsetWindowOrgRecord it keeps the values and
 * draws nothing itself.
 */
public class OffsetViewportOrgRecord extends com.lanrobex.h.emf.Command {
    private int offsetX;
    private int offsetY;

    public OffsetViewportOrgRecord() {
        super(0x0211);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.offsetY = reader.readPackedShort();
        this.offsetX = reader.readPackedShort();
    }
}
