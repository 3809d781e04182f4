/*
 * MoveToRecord reads point; play extends the figure held in the device's clip path, or starts one
 * at the point when none exists, and strokes it at once unless path caching is on.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;

import com.lanrobex.metafile.playback.PlaybackDevice;

/**
 * Draws a line from the current position to the record's point, which becomes the current
 * position. The figure is kept in the device's clip path, as MoveToRecord starts it.
 */
public class LineToRecord extends MoveToRecord {

	public LineToRecord() {
		super(54);
	}

	protected LineToRecord(int type) {
		super(type);
	}

	@Override
	public void play(PlaybackDevice df) {
		Path current = df.getClipPath();
		// With no current figure, the line starts and ends at the point, which gives a zero-length
		// segment; the fill type comes from the device.
		if (current == null) {
			current = new Path();
			current.setFillType(df.getFillType());
			current.moveTo(point.x, point.y);
			df.setClipPath(current);
		}
		current.lineTo(point.x, point.y);
		if (!df.isPathCaching()) {
			df.strokePath(current, true);
		}
	}
}
