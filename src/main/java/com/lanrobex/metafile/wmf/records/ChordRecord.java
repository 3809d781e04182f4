/*
 * read takes eight packed shorts in the record's reversed order and rearranges them into the RectF
 * and two Points that setArc expects, so the drawing comes unchanged from Chord.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Chord whose fields are stored in reverse order: end point, start point, then the box as
 * bottom, right, top, left.
 */
public class ChordRecord extends com.lanrobex.metafile.emf.records.Chord {

    public ChordRecord() {
        super(0x0830, null, null, null);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        int endY = reader.readPackedShort();
        int endX = reader.readPackedShort();
        int startY = reader.readPackedShort();
        int startX = reader.readPackedShort();
        int bottom = reader.readPackedShort();
        int right = reader.readPackedShort();
        int top = reader.readPackedShort();
        int left = reader.readPackedShort();
        // For example, box shorts 40,30,20,10 give RectF(10,20,30,40): left 10, top 20, right 30,
        // bottom 40.
        setArc(new RectF(left, top, right, bottom), new Point(startX, startY), new Point(endX, endY));
    }
}
