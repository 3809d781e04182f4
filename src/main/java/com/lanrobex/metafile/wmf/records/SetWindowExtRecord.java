/*
 * Supplies parsing for the inherited SetWindowExtEx record, building a new rect from two packed
 * shorts and ignoring size.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Window extent, stored as a height then a width.
 */
public class SetWindowExtRecord extends com.lanrobex.metafile.emf.records.SetWindowExtEx {
    public SetWindowExtRecord() {
        super(0x020c);
    }


    @Override
    public void read(DataReader reader, int size) throws IOException {
        int bottom = reader.readPackedShort();
        int right = reader.readPackedShort();

        // The extent always starts at (0, 0); only its far corner is read.
        this.rect = new Rect(0, 0, right, bottom);
    }
}
