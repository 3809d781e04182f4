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

		Path path = device.getClipPath();
		if (path == null) {
			path = new Path();
			path.setFillType(device.getFillType());
			device.setClipPath(path);
		}
		// Uses arcTo where Arc uses addArc: a line joins the current position to the arc's start,
		// and the arc's end becomes the current position, as in LineToRecord.
		path.arcTo(bounds, angles[0], angles[1]);
		if (!device.isPathCaching()) {
			device.strokePath(path, true);
		}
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
