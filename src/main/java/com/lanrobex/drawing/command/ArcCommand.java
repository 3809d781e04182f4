/*
 * Keeps an arc's bounding rectangle and two radial points, and turns them into the start angle and
 * sweep used at playback.
 */
package com.lanrobex.drawing.command;

import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.shapes.ArcShape;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.emf.Command;

public abstract class ArcCommand extends Command {

	protected RectF bounds;
	protected Point startPoint;
	protected Point endPoint;
	protected ArcShape shape;
	
	protected ArcCommand(int id, RectF bounds, Point startPoint, Point endPoint) {
		super(id);

		this.bounds = bounds;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	// Returns the start angle and the sweep between the two radial points, seen from the centre of
	// the bounds, in degrees as Path.addArc expects
	protected float[] computeAngles(PlaybackDevice device) {
		float startAngle;
		float sweepAngle;
		float cx = bounds.centerX();
		float cy = bounds.centerY();
		// Version 2 measures from startPoint to endPoint; any other version swaps the two points,
		// so the arc runs from endPoint round to startPoint.
		if (device.getVersion() != 2) {
			startAngle = (float) Math.toDegrees(Math.atan2(endPoint.y - cy, endPoint.x - cx));
			sweepAngle = (float) Math.toDegrees(Math.atan2(startPoint.y - cy, startPoint.x - cx));
		} else {
			startAngle = (float) Math.toDegrees(Math.atan2(startPoint.y - cy, startPoint.x - cx));
			sweepAngle = (float) Math.toDegrees(Math.atan2(endPoint.y - cy, endPoint.x - cx));
		}
		// The sweep is lifted into (0, 360]: start 90 and end 0 give -90, then 270; equal angles
		// give 360, a full turn.
		sweepAngle -= startAngle;
		if (sweepAngle <= 0) {
			sweepAngle += 360;
		}
		float[] angles = { startAngle, sweepAngle };
		return angles;
	}
	
	/**
	 * Replaces all three inputs; the next computeAngles call uses the new values.
	 */
	public void setArc(RectF bounds, Point startPoint, Point endPoint) {
		this.bounds = bounds;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}
}
