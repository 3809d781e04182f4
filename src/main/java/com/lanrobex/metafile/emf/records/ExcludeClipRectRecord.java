/*
 * The Region.Op fixed in the constructor decides how the rectangle combines with the clip; read
 * takes one rectangle, and play turns it into a path for the inherited clip helper, so subclasses
 * change only the op.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.lanrobex.drawing.command.ClipCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

/**
 * Removes a rectangle from the clipping region.
 */
public class ExcludeClipRectRecord extends ClipCommand {

	protected Rect rect;

	public ExcludeClipRectRecord() {
		super(29, Region.Op.DIFFERENCE);
	}

	/**
	 * IntersectClipRectRecord uses this to keep read and play with a different op.
	 */
	protected ExcludeClipRectRecord(int type, Region.Op op) {
		super(type, op);
	}

	@Override
	public void play(PlaybackDevice device) {
		Path path = new Path();
		path.addRect(new RectF(rect), Path.Direction.CW);
		clip(device, path);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		rect = stream.readRect();
	}
}
