/*
 * Record type 4 that draws an open line through the points read by PointsCommand. The first point
 * starts the path and each later point adds a segment. The unclosed path is stroked, never filled,
 * and passed to addToPath.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.drawing.command.PointsCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class PolylineRecord extends PointsCommand {

	public PolylineRecord(int type) {
		super(type);
	}

	public PolylineRecord() {
		super(4);
	}

	@Override
	public void play(PlaybackDevice df) {
		super.play(df);
		 
		Point[] points = getPoints();
		int qty = getCount();
		if (points != null && points.length > 0) {

			Path current = new Path();
			current.setFillType(df.getFillType());

			// Bounded by getCount rather than points.length, so the count must not exceed the
			// array; a count of 1 yields only a moveTo.
			for (int i = 0; i < qty; ++i) {
				Point p = points[i];

				if (i <= 0)
					current.moveTo(p.x, p.y);
				else
					current.lineTo(p.x, p.y);
			}

			df.strokePath(current, true);


			addToPath(df, current);
		}
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPoints(inputstreamwrapper, i);
	}
}
