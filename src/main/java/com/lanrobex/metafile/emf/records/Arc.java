/*
 * Draws an arc as a stroked outline only. read takes the bounding rectangle and the two radial end
 * points and hands them to setArc; play asks ArcCommand for the start and sweep angles and strokes
 * a fresh path.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.drawing.command.ArcCommand;

import java.io.IOException;

public class Arc extends ArcCommand {

	public Arc() {
		super(45, null, null, null);
	}
	
	/**
	 * Lets subclasses reuse this arc reading and drawing under their own record id.
	 */
	protected Arc(int recordId, RectF bounds, Point start, Point end) {
		super(recordId, bounds, start, end);
	}

	@Override
	public void play(PlaybackDevice device) {
		float[] angles = computeAngles(device);

		Path path = new Path();
		path.addArc(bounds, angles[0], angles[1]);
		device.stroke(path);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		RectF bounds = new RectF(stream.readRect());
		Point start = stream.readPoint();
		Point end = stream.readPoint();
		
		setArc(bounds, start, end);
	}

}
