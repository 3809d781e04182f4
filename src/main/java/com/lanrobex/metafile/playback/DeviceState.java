/*
 * Snapshot of device state pushed by save and popped by restore, holding the canvas matrix and
 * clip bounds alongside the inherited paint, path and transform fields.
 */
package com.lanrobex.metafile.playback;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Subclass of CanvasPlaybackDevice used for storing the current state
 * ("save()").
 * 
 * 
 */

public class DeviceState extends CanvasPlaybackDevice {

	private Rect clipBounds;
	private Matrix matrixSnapshot;

	/**
	 * Built without a reader or options.
	 */
	public DeviceState() {
		super(null, null);
	}

	public Rect getClipBounds() {
		return clipBounds;
	}

    public Matrix getMatrixSnapshot() {
        return matrixSnapshot;
    }

	public void setClipBounds(Rect clipBounds) {
		this.clipBounds = clipBounds;
	}

    public void setMatrixSnapshot(Matrix matrixSnapshot) {
        this.matrixSnapshot = matrixSnapshot;
    }
}
