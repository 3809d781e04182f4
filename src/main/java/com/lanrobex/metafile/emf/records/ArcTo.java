package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.drawing.command.ArcCommand;

import java.io.IOException;

public class ArcTo extends ArcCommand {

	public ArcTo() {
		super(55, null, null, null);
	}

	@Override
	public void play(PlaybackDevice device) {
		float[] angles = computeAngles(device);

		Path path = new Path();
		// Uses arcTo where Arc uses addArc; the Path is fresh, so nothing precedes the arc.
		path.arcTo(bounds, angles[0], angles[1]);
		device.stroke(path);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		// Record layout is bounds, then the start point, then the end point.
		RectF bounds = new RectF(stream.readRect());
		Point start = stream.readPoint();
		Point end = stream.readPoint();
		
		setArc(bounds, start, end);
	}

}
