/*
 * Record type 3 that builds a closed polygon from the points read by PointsCommand, strokes and
 * fills it on the device, and passes it to addToPath.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.drawing.command.PointsCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class PolygonRecord extends PointsCommand {

	


	public PolygonRecord(int type) {
		super(type);
	}
	
	public PolygonRecord() { 
		super(3); 
	}

	@Override
	public void play(PlaybackDevice df) {
		super.play(df);

		Point[] points = getPoints();
		// One point makes no shape, so drawing needs at least two; this uses points.length rather
		// than getCount and expects getPoints to be non-null.
		if (points.length > 1) {

			Path current = new Path();
			current.setFillType(df.getFillType());
			current.moveTo(points[0].x, points[0].y);
			for (int i = 1; i < points.length; ++i) {
				current.lineTo(points[i].x, points[i].y);
			}
			// close adds the edge from the last point back to the first, so the outline is
			// complete before stroking.
			current.close();

			df.strokePath(current, true);
			df.fillPath(current, true);

			addToPath(df, current);
		}
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPoints(inputstreamwrapper, i);
	}
	


}
