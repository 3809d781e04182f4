/*
 * Anything exposing a bounding rectangle and a polygon fill mode.
 */
package com.lanrobex.metafile.playback;

import android.graphics.Rect;

public interface BoundedObject {

	Rect getBounds();
	int getPolyFillMode();

}
