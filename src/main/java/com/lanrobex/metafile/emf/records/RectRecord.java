/*
 * Record type 43 that reads a rectangle and, on play, fills it and then strokes it as a closed
 * counter-clockwise path.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class RectRecord extends Command {

	/**
	 * Protected so subclasses built with the type constructor can read and play the same
	 * rectangle.
	 */
	protected Rect bounds;
	
	protected RectRecord(int type) {
		super(type);
	}
	
	public RectRecord() {
		super(43);	
	}	
	
	@Override
	public void play(PlaybackDevice df) {
		
		Path path = new Path();
		path.addRect(new RectF(bounds), Path.Direction.CCW);
		df.fill(path);
		df.stroke(path);
		
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
	
		bounds = inputstreamwrapper.readRect();
	}


}
