package com.lanrobex.drawing.command;

import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.shapes.ArcShape;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.metafile.record.Command;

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

	// Returns the start angle (shifted by PI) and the sweep between the two radial points, in radians
	protected float[] computeAngles(PlaybackDevice device) {
		float startAngle;
		float sweepAngle;
		if (device.getVersion() != 2) {
			startAngle = (float) Math.atan2(endPoint.y, endPoint.x);
			sweepAngle = (float) Math.atan2(startPoint.y, startPoint.x);
		} else {
			startAngle = (float) Math.atan2(startPoint.y, startPoint.x);
			sweepAngle = (float) Math.atan2(endPoint.y, endPoint.x);
		}
		sweepAngle -= startAngle;
		startAngle += Math.PI;
		float[] angles = { startAngle, sweepAngle };
		return angles;
	}
	
	public void setArc(RectF bounds, Point startPoint, Point endPoint) {
		this.bounds = bounds;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}
}
