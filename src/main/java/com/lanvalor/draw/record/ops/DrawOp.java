/*
 * Base type of replayed operations; each subclass changes the graphics and may read or set the
 * shared DrawState.
 */
package com.lanvalor.draw.record.ops;

import com.lanvalor.draw.graphics.Graphics2D;

/**
 * One recorded drawing operation, replayed on a graphics.
 */
public abstract class DrawOp {

	public DrawOp() {
	}

	public abstract void apply(Graphics2D graphics, DrawState state);
}
