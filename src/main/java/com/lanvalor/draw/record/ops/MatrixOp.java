/*
 * Reads six affine matrix values from a record stream and, when applied, replaces the current
 * transform with them. apply first restores the canvas and clears the saved flag in DrawState,
 * then copies the values into graphics.currentMatrix and builds an Android Matrix from them for
 * setTransform.
 */
package com.lanvalor.draw.record.ops;

import android.graphics.Matrix;

import com.lanvalor.draw.graphics.Graphics2D;

import java.io.IOException;

public class MatrixOp extends DrawOp{

	float scaleX, skewY, skewX, scaleY, transX, transY;
	
	/**
	 * The six reads must keep this order because the stream is read in sequence and TransformOp
	 * reads its mode int right after them.
	 */
	public MatrixOp(RecordReader reader) throws IOException {
		super();
		this.scaleX = reader.readFloat();

		this.skewY = reader.readFloat();

		this.skewX = reader.readFloat();

		this.scaleY = reader.readFloat();

		this.transX = reader.readFloat();

		this.transY = reader.readFloat();
	}

	@Override
	public void apply(Graphics2D graphics, DrawState state) {
		// Pops the most recent canvas save before the absolute transform is set; setSaved(false)
		// keeps DrawState in step with that pop.
		graphics.canvas.restore();
        state.setSaved(false);
		graphics.currentMatrix.scaleX = this.scaleX;
		graphics.currentMatrix.skewY = this.skewY;
		graphics.currentMatrix.skewX = this.skewX;
		graphics.currentMatrix.scaleY = this.scaleY;
		graphics.currentMatrix.transX = this.transX;
		graphics.currentMatrix.transY = this.transY;

		Matrix matrix = new Matrix();
		// Android's Matrix is row-major, so skewX lands at index 1 and skewY at index 3, and the
		// last row is set to 0, 0, 1.
		float[] values = {scaleX, skewX, transX, skewY, scaleY, transY, 0.0F, 0.0F, 1.0F};
		matrix.setValues(values);
		graphics.setTransform(matrix);
	}

}
