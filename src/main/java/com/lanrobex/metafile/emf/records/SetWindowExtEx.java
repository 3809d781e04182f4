/*
 * Takes an extent rectangle, either from RectCommand's reading or from the constructor, and passes
 * it to the device. It then calls updateMatrix so the mapping uses the new value.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Rect;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.drawing.command.RectCommand;

public class SetWindowExtEx extends RectCommand {

	public SetWindowExtEx() {
		super(9);
	}
	
	public SetWindowExtEx(int recordType) {
		super(recordType);
	}

	public SetWindowExtEx(Rect size) {
		this();
		rect = size;
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setViewportExt(rect);
		device.updateMatrix();
	}

}
