/*
 * Extends the matrix record with a mode int that chooses how its six values combine with the
 * current transform: reset, pre-concatenate, post-concatenate or set outright. apply first saves
 * the canvas and marks the state saved, copies the values into currentMatrix, then either
 * delegates to MatrixOp.apply for OP_SET or builds a Matrix and combines it with
 * graphics.getTargetMatrix().
 */
package com.lanvalor.draw.record.ops;

import android.graphics.Matrix;

import com.lanvalor.draw.graphics.Graphics2D;

import java.io.IOException;

public class TransformOp extends MatrixOp{
	int mode; 
	public final static int OP_RESET = 1;
	public final static int OP_PRE_CONCAT = 2;
	public final static int OP_POST_CONCAT = 3;
	public final static int OP_SET = 4;	
	
	public TransformOp(RecordReader reader) throws IOException {
		super(reader);
		// The mode follows the six floats in the stream, so super(reader) must consume them first.
		this.mode = reader.readInt();
	}
	
	@Override
	public void apply(Graphics2D graphics, DrawState state) {
		graphics.canvas.save();
		state.setSaved(true);
		
		graphics.currentMatrix.scaleX = this.scaleX;
		graphics.currentMatrix.skewY = this.skewY;
		graphics.currentMatrix.skewX = this.skewX;
		graphics.currentMatrix.scaleY = this.scaleY;
		graphics.currentMatrix.transX = this.transX;
		graphics.currentMatrix.transY = this.transY;
		
		if(OP_SET == this.mode){
			// MatrixOp.apply restores the canvas straight after the save above and clears the
			// saved flag again.
			super.apply(graphics, state);
		} else {

			Matrix Tam = new Matrix();
			float[] values = {scaleX, skewX, transX, skewY, scaleY, transY, 0.0F, 0.0F, 1.0F};
			Tam.setValues(values);

			// A mode outside 1 to 4 matches no case and leaves only the save and the currentMatrix
			// copy; OP_RESET ignores the record's values.
			switch (this.mode) {
				case OP_RESET:
					graphics.resetMatrix();
				break;
	
				case OP_PRE_CONCAT: {
					Matrix Pm = graphics.getTargetMatrix();
					// preConcat gives Tam × Pm, so points go through the target matrix first and
					// this record's matrix second; postConcat below gives the reverse order.
					Tam.preConcat(Pm);
					graphics.setTransform(Tam);
				}
				break;
	
				case OP_POST_CONCAT: {
					Matrix Pm = graphics.getTargetMatrix();
					Tam.postConcat(Pm);
					graphics.setTransform(Tam);
				}
				break;
			}
		}
	}
}
