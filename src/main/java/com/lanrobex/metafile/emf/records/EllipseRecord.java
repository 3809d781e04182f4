/*
 * play builds a fresh oval path from the inherited bounds on every call, so repeated plays share
 * no path state; the protected constructor lets a subclass reuse this drawing under its own record
 * type.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.RectF;

import com.lanrobex.metafile.playback.PlaybackDevice;

/**
 * Ellipse inscribed in the record's box, filled and then outlined.
 */
public class EllipseRecord extends RectRecord {

	public EllipseRecord() {
		super(42);
	}

	protected EllipseRecord(int type) {
		super(type);
	}

	@Override
	public void play(PlaybackDevice device) {
		Path path = new Path();
		path.addOval(new RectF(bounds), Path.Direction.CCW);
		device.fill(path);
		device.stroke(path);
	}
}
