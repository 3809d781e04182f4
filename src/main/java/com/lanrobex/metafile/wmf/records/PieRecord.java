package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Arc record whose fields are stored in reverse order, from the end point back to the bounding
 * box.
 */
public class PieRecord extends com.lanrobex.metafile.emf.records.PieRecord {

    public PieRecord() {
        super(0x0000081a, null, null, null);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // Values are read as unsigned, so a negative coordinate in the file comes out as a large
        // positive number.
        int endArcY = reader.readUnsignedShort();
        int endArcX = reader.readUnsignedShort();
        int startArcY = reader.readUnsignedShort();
        int startArcX = reader.readUnsignedShort();
        // The box fields come in the order bottom, right, top, left.
        int bottom = reader.readUnsignedShort();
        int right = reader.readUnsignedShort();
        int top = reader.readUnsignedShort();
        int left = reader.readUnsignedShort();


        // RectF takes left, top, right, bottom, so the read order is rearranged here.
        RectF bounds = new RectF(left, top, right, bottom);
        Point startPoint = new Point(startArcX, startArcY);
        Point endPoint = new Point(endArcX, endArcY);

        setArc(bounds, startPoint, endPoint);
    }
}
