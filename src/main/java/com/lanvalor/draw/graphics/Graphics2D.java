/*
 * Wraps a Canvas so that recorded operations can set an absolute transform. The canvas matrix at
 * construction is kept as the base, and each new transform is combined with that base rather than
 * with whatever the canvas holds at the time.
 */
package com.lanvalor.draw.graphics;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A canvas with a transform that recorded operations set, relative to the canvas matrix the
 * graphics started with.
 */
public class Graphics2D {

	/**
	 * The six values of the current transform as the last operation gave them.
	 */
	public static class TransformValues {
		public float scaleX = 1f;
		public float skewY;
		public float skewX;
		public float scaleY = 1f;
		public float transX;
		public float transY;
	}

	public Canvas canvas;
	public TransformValues currentMatrix = new TransformValues();

	private final Matrix baseMatrix;
	private Matrix targetMatrix = new Matrix();

	public Graphics2D(Canvas canvas) {
		this.canvas = canvas;
		this.baseMatrix = canvas.getMatrix();
	}

	/**
	 * Copy of the transform set last, without the starting canvas matrix.
	 */
	public Matrix getTargetMatrix() {
		return new Matrix(targetMatrix);
	}

	public void setTransform(Matrix matrix) {
		targetMatrix = new Matrix(matrix);
		Matrix full = new Matrix(baseMatrix);
		// preConcat applies the target to points first and the base after, so the target works in
		// the coordinates the graphics started with.
		full.preConcat(targetMatrix);
		canvas.setMatrix(full);
	}

	public void resetMatrix() {
		setTransform(new Matrix());
	}
}
