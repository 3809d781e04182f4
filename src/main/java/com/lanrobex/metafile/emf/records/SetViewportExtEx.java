/*
 * Plays an extent rectangle read by RectCommand. The device receives it, and then updateMatrix
 * recomputes the mapping, which needs the new extent in place first.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.drawing.command.RectCommand;

public class SetViewportExtEx extends RectCommand {

	public SetViewportExtEx() {
		super(11);
	}

	public SetViewportExtEx(int recordType) {
		super(recordType);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setWindowExt(rect);
		device.updateMatrix();
	}
}
