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
        // Each 16-bit value is cast to short so negative coordinates keep their sign.
        int endArcY = (short) reader.readUnsignedShort();
        int endArcX = (short) reader.readUnsignedShort();
        int startArcY = (short) reader.readUnsignedShort();
        int startArcX = (short) reader.readUnsignedShort();
        // The box fields come in the order bottom, right, top, left.
        int bottom = (short) reader.readUnsignedShort();
        int right = (short) reader.readUnsignedShort();
        int top = (short) reader.readUnsignedShort();
        int left = (short) reader.readUnsignedShort();


        // RectF takes left, top, right, bottom, so the read order is rearranged here.
        RectF bounds = new RectF(left, top, right, bottom);
        Point startPoint = new Point(startArcX, startArcY);
        Point endPoint = new Point(endArcX, endArcY);
        target.setArc(bounds, startPoint, endPoint);
    }
}
