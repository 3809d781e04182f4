/*
 * Draws a chord: the arc from the start angle to the end angle, closed by a straight line, then
 * stroked and filled. Besides the stream constructor, it can be built directly from a rectangle
 * and two points.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.drawing.command.ArcCommand;

import java.io.IOException;

public class Chord extends ArcCommand {

	public Chord() {
		super(46, null, null, null);
	}
	
	protected Chord(int recordId, RectF bounds, Point start, Point end) {
		super(recordId, bounds, start, end);
	}
	
	public Chord(RectF rect, Point start, Point end) {
		super(46, rect, start, end);
	}

	@Override
	public void play(PlaybackDevice device) {
		float [] angles = computeAngles(device);

		Path path = new Path();
		path.addArc(bounds, angles[0], angles[1]);
		// close() adds the straight segment from the arc's end back to its start, which makes the
		// region fillable.
		path.close();
		
		device.stroke(path);
		device.fill(path);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		RectF bounds = new RectF(stream.readRect());
		Point start = stream.readPoint();
		Point end = stream.readPoint();
		
		setArc(bounds, start, end);
	}


	
}
