/*
 * Ends the figure being built. The device's clip path, which BeginPath and ArcTo fill with
 * segments, is closed and appended to the recorded path. It is then cleared so the next segment
 * starts a new figure. If either path is missing, only a warning is logged.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.util.Log;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.reader.Constants;
import com.lanrobex.h.emf.Command;
import com.lanrobex.h.emf.EmfInputStream;

import java.io.IOException;

public class CloseFigure extends Command implements Constants {

	public CloseFigure() {
		super(61);
	}

	@Override
	public void play(PlaybackDevice device) {

		if ((device.getPath() != null) && device.getClipPath() != null) {
			device.getClipPath().close();
			device.getPath().addPath(device.getClipPath());
			device.setClipPath((Path)null);
		} else {
			Log.w("MFWARN", "path null");
		}
		
		
	}
	
	@Override
	public void read(DataReader stream, int recordSize) throws IOException {

	}

	public Command fromStream(int recordType, EmfInputStream stream,
			int recordSize) throws IOException {
		return this;
	}

}
