/*
 * Reads a record holding a bounding rectangle, a point count and that many points, in full-size or
 * short form, and stores them without drawing anything. Subclasses read through readPoints or
 * readPointsAlt, and may use addToPath to append their path to the device's clip path while the
 * device is caching paths.
 */
package com.lanrobex.drawing.command;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public abstract class PointsCommand extends Command 
{
	protected Rect bounds;
	protected int count;
	protected Point[] points;

	public PointsCommand(int id) 
	{
		super(id);
	}

	/**
	 * Playing only this base record leaves the canvas untouched.
	 */
	@Override
	public void play(PlaybackDevice device)
	{
		// Do not draw anything
	}

	public Rect getBounds()
	{
		return bounds;
	}	

	public int getCount()
	{
		return count;
	}

	public Point[] getPoints() 
	{
		return points;
	}

	public void readPoints(DataReader stream, int recordSize) throws IOException
	{
		setBounds(stream.readRect());
		// The count is checked before any point is read, so a bad count fails before the point
		// array is allocated.
		setCount(checkCount(stream.readUnsignedInt32AsInt(), recordSize));
		setPoints(stream.readPointArray(getCount()));
	}

	public void readPointsAlt(DataReader stream, int recordSize) throws IOException 
	{
		setBounds(stream.readRect());
		setCount(checkCount(stream.readUnsignedInt32AsInt(), recordSize));
		setPoints(stream.readShortPointArray(getCount()));
	}

	private static int checkCount(int count, int recordSize) throws IOException
	{
		// A count may not exceed a quarter of the record size, e.g. recordSize 40 allows at most
		// 10 points; negative counts are rejected too.
		if (count < 0 || count > recordSize / 4)
		{
			throw new IOException("Count " + count + " exceeds record size " + recordSize);
		}
		return count;
	}

	public void setBounds(Rect bounds)
	{
		this.bounds = bounds;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setPoints(Point[] points)
	{
		this.points = points;
	}

	@Override
	public String toString() 
	{
		final StringBuilder sb = new StringBuilder(super.toString());
		for (int i = 0; i < points.length; i++) 
		{
			Point p = points[i];
			sb.append(" p: ")
			.append(i)
			.append(" x ")
			.append(p.x)
			.append(" y ")
			.append(p.y);
		}
		return sb.toString();
	}
	
	protected void addToPath(PlaybackDevice device, Path path) 
	{
		if (device.isPathCaching()) 
		{
			// The clip path is created on first use, and every later path accumulates into it.
			if (device.getClipPath() == null) 
			{
				device.setClipPath(new Path());
			}
			device.getClipPath().addPath(path);
		}
	}
}
