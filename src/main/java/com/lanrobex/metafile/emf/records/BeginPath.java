/*
 * Starts path recording on the playback device. play installs an empty path with the device's
 * current fill type, resets the world transform to identity and turns on path caching. It also
 * gives the device a fresh clip path, which ArcTo and CloseFigure use as the figure being built.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Matrix;
import android.graphics.Path;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;
import com.lanrobex.h.emf.EmfInputStream;

import java.io.IOException;

public class BeginPath extends Command {
	public BeginPath() {
		super(59);
	}

	@Override
	public void play(PlaybackDevice device) {
		Path path = new Path();
		path.setFillType(device.getFillType());
		device.setPath(path);
		
		device.setWorldTransform(new Matrix());
		device.setPathCaching(true);
		device.setClipPath(new Path());
		device.resetClip();
	}
	
	@Override
	public void read(DataReader stream, int recordSize) throws IOException {

	}
	
	public Command fromStream(int recordType, EmfInputStream stream,
			int recordSize) throws IOException {
		return this;
	}

}
