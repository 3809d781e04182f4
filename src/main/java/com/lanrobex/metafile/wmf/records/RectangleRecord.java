/*
 * Reads the box as four words in bottom, right, top, left order and stores them as an inherited
 * Rect in left, top, right, bottom order.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class RectangleRecord extends com.lanrobex.metafile.emf.records.RectRecord {
    public RectangleRecord() {
        super(0x0000041b);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        int bottom = reader.readWordCount();
        int right = reader.readWordCount();
        int top = reader.readWordCount();
        int left = reader.readWordCount();
        bounds = new Rect(left, top, right, bottom);
    }
}
