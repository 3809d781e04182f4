/*
 * Extends the device's clip path with a straight segment to each of the first getCount() points
 * read, then strokes that path at once unless the device is caching paths.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.drawing.command.PointsCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class PolylineToRecord extends PointsCommand {

	public PolylineToRecord(int type) {
		super(type);
	}

	public PolylineToRecord() {
		super(6);
	}

	@Override
	public void play(PlaybackDevice df) {
		super.play(df);

		Point[] points = getPoints();
		int qty = getCount();
		
		if (points != null) {
			for (int i = 0; i < qty; ++i) {
				df.getClipPath().lineTo(points[i].x, points[i].y);
			}
			// While caching, the segments only accumulate in the clip path and nothing is stroked
			// here.
			if (!df.isPathCaching()) {
				df.strokePath(df.getClipPath(), true);
			}
		}
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPoints(inputstreamwrapper, i);
	}
}
