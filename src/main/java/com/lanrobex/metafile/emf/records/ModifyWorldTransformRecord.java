/*
 * Record type 36 that changes the playback transform using the matrix loaded by
 * TransformCommand.read and a mode read after it. play branches on the mode and, for most modes,
 * on whether the device has a path under construction. Without one, the change goes to the canvas
 * matrix; with one, it goes to the device's separate world transform.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Matrix;
import android.util.Log;

import com.lanrobex.drawing.command.TransformCommand;
import com.lanrobex.h.reader.Constants;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.enums.WorldTransformMode;

import java.io.IOException;

public class ModifyWorldTransformRecord extends TransformCommand implements Constants {

	/**
	 * Anything not matched in play, null included, only logs a warning.
	 */
	private WorldTransformMode mode;

	public ModifyWorldTransformRecord() {
		super(36);
	}

	@Override
	public void play(PlaybackDevice device) {
		// Identity with no path refreshes the device matrix; inside a path the world transform is
		// replaced by a fresh identity Matrix.
		if (mode == WorldTransformMode.MWT_IDENTITY) {
			if (device.getPath() == null)
				device.updateMatrix();
			else
				device.setWorldTransform(new Matrix());

		} else if (mode == WorldTransformMode.MWT_SET) {
			applyMatrix(device);

		} else if (mode == WorldTransformMode.MWT_RIGHTMULTIPLY) {
			if (device.getPath() == null)
			/*
			 * Take the current Canvas Matrix, post concat the record's matrix
			 * to it and set it back
			 */
			{
				Matrix global_matrix = device.getCanvas().getMatrix();

				boolean result = global_matrix.postConcat(matrix);

				device.getCanvas().setMatrix(global_matrix);

				if (!result)
					Log.w("RENDER", "could not post concat on " + getName());
			} else {
				// post concat world matrix with the record's matrix
				device.getWorldTransform().postConcat(matrix);
			}

		} else if (mode == WorldTransformMode.MWT_LEFTMULTIPLY) {

			// Unlike the other branches, this one tests path caching and a non-null world
			// transform rather than getPath(); otherwise Canvas.concat pre-multiplies the canvas
			// matrix directly.
			if (device.isPathCaching() && (device.getWorldTransform() != null)) {
				// pre concat world matrix with the record's matrix
				device.getWorldTransform().preConcat(matrix);
			} else
				{
				device.getCanvas().concat(matrix);
			}
		}

		else
			Log.w("ModifyWorldTransform", "unknown!!2");
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i)
			throws IOException {
		super.read(inputstreamwrapper, i);
		// The mode follows the matrix in the record, so super.read must run first.
		mode = WorldTransformMode.fromValue(inputstreamwrapper
				.readUnsignedInt32AsInt());
	}

	@Override
	public String toString() {
		// mode is null until read runs, so this must only be called after read.
		return super.toString() + "|" + matrix.toShortString() + " mode: "
				+ mode.name();
	}

}
