package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.drawing.command.ArcCommand;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Arc-based shape with the same reversed field layout as PieRecord.
 */
public class ArcRecord extends com.lanrobex.metafile.emf.records.Arc {

    public ArcRecord() {
        super(0x0817, null, null, null);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        readArc(reader, this);
    }

    /**
     * Reads the reversed fields into target; PieRecord stores them the same way.
     */
    static void readArc(DataReader reader, ArcCommand target) throws IOException {
        // Unsigned reads turn negative coordinates into large positive numbers.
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
        target.setArc(bounds, startPoint, endPoint);
    }
}
