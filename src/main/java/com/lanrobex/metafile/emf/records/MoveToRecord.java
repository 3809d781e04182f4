/*
 * Record type 27 that starts a new figure at a point, using the device's clip path as the current
 * open figure. play ends the previous figure and installs a fresh Path holding only a moveTo at
 * the point. Outside path caching the previous figure is stroked; while caching, it is appended to
 * the device's path instead.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.emf.EmfInputStream;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class MoveToRecord extends Command {

	protected Point point;
	
	public MoveToRecord(int type) {
		super(type);
	}

	public MoveToRecord(Point p) {
		// this() sets record type 27 before the point is stored.
		this();
		point = p;
	}
	
	public MoveToRecord()
	{
		super(27);
	}

	@Override
	public void play(PlaybackDevice df) {

		if (!df.isPathCaching()) {
			Path current = df.getClipPath();
			if (current != null)
				df.stroke(current);

			current = new Path();
			// Only this branch copies the device fill type; the caching branch leaves the new
			// Path's default.
			current.setFillType(df.getFillType());
			current.moveTo(point.x, point.y);
			df.setClipPath(current);
		} else {
			Path current = df.getClipPath();
			if (current != null)
				df.getPath().addPath(current);

			current = new Path();
			current.moveTo(point.x, point.y);

			df.setClipPath(current);

		}
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		point = inputstreamwrapper.readPoint();
	}

	/**
	 * Builds a separate record straight from the stream; this instance is left unchanged.
	 */
	public Command parse(int type, EmfInputStream inputstreamwrapper, int offset)
			throws IOException {
		return new MoveToRecord(inputstreamwrapper.readPoint());
	}

	@Override
	public String toString() {
		// point is null until read or the point constructor sets it.
		return super.toString() + "  " + point.toString();
	}

	
}
