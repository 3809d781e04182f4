/*
 * Record type 2 that draws connected cubic Bézier curves from the points read by PointsCommand.
 * play starts at the first point, then takes the rest three at a time as two control points and an
 * end point. It strokes the result and hands it to addToPath.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.drawing.command.PointsCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class PolyBezierRecord extends PointsCommand {

	public PolyBezierRecord(int type) {
		super(type);
	}

	public PolyBezierRecord() {
		super(2);
	}


	@Override
	public void play(PlaybackDevice df) {
		super.play(df);

		Point[] points = getPoints();
		int qty = getCount();
		Path path = new Path();
		if (points != null && points.length > 0) {
			Point p = points[0];
			path.moveTo(p.x, p.y);
			// With a count of 7, i takes 1 and 4, giving curves from points 1–3 and 4–6; the count
			// must be one more than a multiple of three.
			for (int i = 1; i < qty; i += 3) {
				p = points[i];
				Point p2 = points[i + 1];
				Point p3 = points[i + 2];

				path.cubicTo(p.x, p.y, p2.x, p2.y, p3.x, p3.y);
			}
			df.strokePath(path, true);

			addToPath(df, path);
		}
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPoints(inputstreamwrapper, i);
	}
}
