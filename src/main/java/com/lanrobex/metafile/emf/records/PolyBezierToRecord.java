/*
 * Record type 5 that extends the device's clip path, the current open figure, with cubic Bézier
 * curves and draws nothing itself. Unlike PolyBezierRecord it has no start point: the first curve
 * continues from the figure's end, and every three points form one curve.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.drawing.command.PointsCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class PolyBezierToRecord extends PointsCommand {

	public PolyBezierToRecord(int type) {
		super(type);
	}

	public PolyBezierToRecord() {
		super(5);
	}


	@Override
	public void play(PlaybackDevice df) {
		super.play(df);

		Point[] points = getPoints();
		int qty = getCount();

		Path path = df.getClipPath();

		// Without an open figure the record does nothing.
		if (points != null && points.length > 0 && path != null) {
			// With a count of 6, i takes 0 and 3, appending two curves.
			for (int i = 0; i < qty; i += 3) {
				Point p = points[i];
				Point p2 = points[i + 1];
				Point p3 = points[i + 2];

				path.cubicTo(p.x, p.y, p2.x, p2.y, p3.x, p3.y);
			}
		}
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPoints(inputstreamwrapper, i);
	}
}
