/*
 * Reads several polygons in two passes: first the polygon count and every polygon's point count,
 * then each polygon's points as short pairs. Both arrays go into inherited fields for the parent
 * record to use.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PolyPolygonRecord extends com.lanrobex.metafile.emf.records.PolyPolygonRecord {
    public PolyPolygonRecord() {
        super(1336);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        int numberOfPolygons = reader.readWordCount();
        int[] pointCounts = new int[numberOfPolygons];
        Point[][] polygons = new Point[numberOfPolygons][];

        // All point counts come before any point data, so this loop must finish before the reading
        // loop below starts.
        for (int i = 0; i < numberOfPolygons; i++) {
            pointCounts[i] = reader.readWordCount();
            polygons[i] = new Point[pointCounts[i]];
        }


        for (int i = 0; i < numberOfPolygons; i++) {
            polygons[i] = reader.readShortPointArray(pointCounts[i]);
        }
        this.pointCounts = pointCounts;
        points = polygons;
    }
}
