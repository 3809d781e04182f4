/*
 * Holds a bounding rectangle and a corner size, read from the stream or given to the constructor,
 * and on playback fills and then strokes a rounded-rectangle path built from them.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class RoundRectRecord extends Command {

	private Rect bounds;
	private Rect corner;
	
	public RoundRectRecord(Rect size, Rect corner) {
		this();
		
		bounds = size;
		this.corner = corner;
	}
	
	public RoundRectRecord() {
		super(44);	
	}	
	
	@Override
	public void play(PlaybackDevice df) {
		
		Path p = new Path();
		// Halves the corner size into radii, so a 20x10 corner gives radii 10 and 5.
		p.addRoundRect(new RectF(bounds), corner.width() / 2f, corner.height() / 2f, Path.Direction.CW);
		
		df.fill(p);
		df.stroke(p);
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		bounds = inputstreamwrapper.readRect();
		corner = inputstreamwrapper.readSizeRect();
	}
}
