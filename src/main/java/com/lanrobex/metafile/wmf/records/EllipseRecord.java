package com.lanrobex.metafile.wmf.records;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Ellipse whose box edges are stored bottom, right, top, left.
 */
public class EllipseRecord extends com.lanrobex.metafile.emf.records.EllipseRecord {

    public EllipseRecord() {
        super(0x0418);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        int bottom = reader.readPackedShort();
        int right = reader.readPackedShort();
        int top = reader.readPackedShort();
        int left = reader.readPackedShort();
        bounds = new Rect(left, top, right, bottom);
    }
}
