/*
 * Per-render settings read by WmfDocument.draw: dpi is fixed at construction, while the origin can
 * change between renders.
 */
package com.lanvalor.wmf.render.model;

/**
 * Drawing state of one render: the output resolution and the origin the picture is shifted by.
 */
public class WmfState {

	private final int dpi;
	private int originX;
	private int originY;

	/**
	 * A dpi of 0 or less lets the document choose its resolution.
	 */
	public WmfState(int dpi) {
		this.dpi = dpi;
	}

	public int getDpi() {
		return dpi;
	}

	/**
	 * Both offsets start at 0, which draws the picture unshifted.
	 */
	public void setOrigin(int x, int y) {
		this.originX = x;
		this.originY = y;
	}

	public int getOriginX() {
		return originX;
	}

	public int getOriginY() {
		return originY;
	}
}
