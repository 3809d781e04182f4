/*
 * Holds the Region.Op used to combine a path with the device canvas clip, and maps numeric clip
 * modes to those ops.
 */
package com.lanrobex.drawing.command;

import android.graphics.Path;
import android.graphics.Region;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.emf.Command;

public abstract class ClipCommand extends Command {

	protected Region.Op op;
	
	protected ClipCommand(int id, Region.Op op) {
		super(id);
		this.op = op;
	}

	public void clip(PlaybackDevice device, Path clipPath) {
		// A null path leaves the current clip as it is.
		if (clipPath != null) {
			device.getCanvas().clipPath(clipPath, op);
		}
	}

	public Region.Op toRegionOp(int mode) {
		Region.Op op = Region.Op.UNION;
		// Modes 1 to 5 give INTERSECT, UNION, XOR, DIFFERENCE and REPLACE; any other mode falls
		// back to UNION.
		switch (mode) {
		case 1:
			op = Region.Op.INTERSECT;
			break;
		case 2:
			op = Region.Op.UNION;
			break;
		case 3:
			op = Region.Op.XOR;
			break;
		case 4:
			op = Region.Op.DIFFERENCE;
			break;
		case 5:
			op = Region.Op.REPLACE;
			break;
		}
		return op;
	}
	
	public Region.Op getOp() {
		return op;
	}
	
	@Override
	public String toString() {
		return super.toString() + " mode: " + getOp().name();
	}
}
