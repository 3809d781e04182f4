/*
 * Sets the world transform: TransformCommand reads the matrix, and play applies it to the device
 * through applyMatrix.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Matrix;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.drawing.command.TransformCommand;

import java.io.IOException;

public class SetWorldTransform extends TransformCommand {
	public SetWorldTransform() {
		super(35);
	}

	public SetWorldTransform(Matrix matrix) {
		this();
		this.matrix = matrix;
	}

	@Override
	public void play(PlaybackDevice device) {
		applyMatrix(device);
	}

	@Override
	public void read(DataReader stream, int recordSize)
			throws IOException {
		super.read(stream, recordSize);
		// Runs after super.read, so the reader is given the matrix this record has just read
		// rather than the value held before.
		stream.setMatrix(matrix);
	}

	@Override
	public String toString() {
		return super.toString() + "|" + matrix.toShortString();
	}

}
