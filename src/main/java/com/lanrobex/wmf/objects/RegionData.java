/*
 * Region read as four header values, the third being the rectangle count, followed by a bounding
 * rectangle and that many rectangles. It can also be built from a bounds rectangle alone.
 */
package com.lanrobex.wmf.objects;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegionData implements DrawableObject {

	public RegionData(DataReader inputstreamwrapper) throws IOException {
		inputstreamwrapper.readUnsignedInt32AsInt();
		inputstreamwrapper.readUnsignedInt32AsInt();
		rectCount = inputstreamwrapper.readUnsignedInt32AsInt();
		inputstreamwrapper.readUnsignedInt32AsInt();
		bounds = inputstreamwrapper.readRect();
		List<Rect> list = new ArrayList<Rect>();
		for (int l = 0; l < rectCount; l++)
			list.add(inputstreamwrapper.readRect());
		rects = list.toArray(new Rect[list.size()]);

	}

	public RegionData(Rect rect) {
		// Here rects stays null and rectCount stays 0, so callers of getRects must handle null.
		bounds = rect;
	}

	/**
	 * A region is used by the records that name it, so selecting it changes nothing.
	 */
	@Override
	public void draw(PlaybackDevice device) {
	}

	public Rect getBounds() {
		return bounds;
	}

	public Rect[] getRects() {
		// Returns the stored array itself, so changes a caller makes to it also change this
		// region.
		return rects;
	}

	public int length() {
		return 48;
	}

	private int rectCount;
	private Rect rects[];
	private Rect bounds;
}
