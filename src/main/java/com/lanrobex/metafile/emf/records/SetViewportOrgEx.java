/*
 * Reads an origin point and hands it to the device on play; the record can also be built directly
 * from a point.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class SetViewportOrgEx extends Command {

	protected Point origin;

	public SetViewportOrgEx() {
		super(12);
	}

	public SetViewportOrgEx(Point org) {
		this();
		origin = org;
	}

	public SetViewportOrgEx(int recordType) {
		super(recordType);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setWindowOrg(origin);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		// Calls readPointWithMatrix with false, the same way SetWindowOrgEx reads its origin.
		origin = stream.readPointWithMatrix(false);
	}

	@Override
	public String toString() {
		return super.toString() + " x: " + origin.x + " y: " + origin.y;
	}

}
