/*
 * Reads a matrix from the record and applies it to the device's transform.
 */
package com.lanrobex.drawing.command;

import android.graphics.Matrix;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public abstract class TransformCommand extends Command {

	protected Matrix matrix;

	public TransformCommand(int id) {
		super(id);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException
	{
		matrix = stream.readMatrix();
	}

	protected void applyMatrix(PlaybackDevice device) {
		// With no path open, the matrix is pre-concatenated onto the canvas matrix so it acts
		// before the existing transform; otherwise the device takes it as its world transform.
		if (device.getPath() == null) {
			device.updateMatrix();
			Matrix current = device.getCanvas().getMatrix();
			current.preConcat(matrix);
			device.getCanvas().setMatrix(current);
		}
		else {
			device.setWorldTransform(matrix);
		}
	}
}
