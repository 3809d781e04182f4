/*
 * Mutable pair of x and y pixel offsets in public fields.
 */
package com.lanvalor.wmf.render.graphics;

/**
 * A point offset in pixels.
 */
public class Offset {

	public int x;
	public int y;

	public Offset(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
