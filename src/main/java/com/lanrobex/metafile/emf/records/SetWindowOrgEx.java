/*
 * Reads an origin point and gives it to the device on play; unlike the extent records, it does not
 * call updateMatrix.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class SetWindowOrgEx extends Command {

	protected Point origin;

	public SetWindowOrgEx() {
		super(10);
	}
	
	public SetWindowOrgEx(int recordType) {
		super(recordType);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setViewportOrg(origin);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		origin = stream.readPointWithMatrix(false);
	}

	@Override
	public String toString() {
		// Reads origin.x and origin.y, so read or a caller must have set origin first.
		return super.toString() + String.format(" x: %1$d y: %2$d", origin.x, origin.y);
	}

}
