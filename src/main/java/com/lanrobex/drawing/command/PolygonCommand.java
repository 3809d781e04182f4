/*
 * Reads a record of several point lists and plays them as one path, with one subpath per list.
 * read takes the bounds, the list count, an unused total, every list's point count, and then each
 * list's points through the subclass's readSubpath. play closes and fills the subpaths only when
 * isClosed is true, and strokes them in every case.
 */
package com.lanrobex.drawing.command;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public abstract class PolygonCommand extends Command
{
	protected Rect bounds;
	protected int[] pointCounts;
	protected Point[][] points;

	protected PolygonCommand(int id)
	{
		super(id);
	}

	@Override
	public void play(PlaybackDevice device)
	{
		Path path = new Path();
		path.setFillType(device.getFillType());

		for (int i = 0; i < pointCounts.length; i++)
		{
			Path subpath = new Path();
			subpath.setFillType(device.getFillType());

			for (int k = 0; k < pointCounts[i]; k++)
			{
				Point p = points[i][k];
				
				if (k == 0) 
				{	
					// Each subpath starts with moveTo, so separate lists never join into one line.
					subpath.moveTo(p.x, p.y);
				}
				else 
				{
					subpath.lineTo(p.x, p.y);
				}
			}

			if (isClosed())
			{
				subpath.close();
			}

			path.addPath(subpath);
		}

		if (isClosed())
		{
			// Filling comes before stroking so the outline is drawn over the fill.
			device.fillPath(path, true);
		}

		device.strokePath(path, true);
	}

	public Rect getBounds()
	{
		return bounds;
	}	
	
	public int[] getPointCounts() 
	{
		return pointCounts;
	}

	public Point[][] getPoints()
	{
		return points;
	}
	
	protected boolean isClosed()
	{
		return false;
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException
	{
		bounds = stream.readRect();
		int cbPolygons = checkCount(stream.readUnsignedInt32AsInt(), recordSize);
		// This total is read only to advance the stream; it is neither checked nor kept.
		stream.readUnsignedInt32AsInt();

		pointCounts = new int[cbPolygons];
		points = new Point[cbPolygons][];
		
		for (int i = 0; i < cbPolygons; i++) 
		{
			// Each count is checked against the record size on its own, not summed; with
			// recordSize 80 every list may claim up to 20 points.
			pointCounts[i] = checkCount(stream.readUnsignedInt32AsInt(), recordSize);
			points[i] = new Point[pointCounts[i]];
		}

		for (int i = 0; i < cbPolygons; i++) 
		{
			points[i] = readSubpath(stream, pointCounts[i]);
		}
	}
	
	protected abstract Point[] readSubpath(DataReader stream, int pointCount) throws IOException;

	private static int checkCount(int count, int recordSize) throws IOException
	{
		if (count < 0 || count > recordSize / 4)
		{
			throw new IOException("Count " + count + " exceeds record size " + recordSize);
		}
		return count;
	}

	protected Point[] readPointArray(DataReader stream, int pointCount) throws IOException 
	{
		return stream.readPointArray(pointCount);
	}

	protected Point[] readPointArrayAlt(DataReader stream, int pointCount) throws IOException 
	{
		return stream.readShortPointArray(pointCount);
	}
	
	public void setBounds(Rect bounds)
	{
		this.bounds = bounds;
	}
	
	public void setPointCounts(int[] pointCounts) 
	{
		this.pointCounts = pointCounts;
	}
	
	public void setPoints(Point[][] points)
	{
		this.points = points;
	}
}
