package com.lanrobex.wmf.objects;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RegionData {

	public RegionData(DataReader inputstreamwrapper) throws IOException {
		inputstreamwrapper.readUnsignedInt32AsInt();
		inputstreamwrapper.readUnsignedInt32AsInt();
		rectCount = (int) inputstreamwrapper.readUnsignedInt32AsInt();
		inputstreamwrapper.readUnsignedInt32AsInt();
		bounds = inputstreamwrapper.readRect();
		List<Rect> list = new ArrayList<Rect>();
		for (int l = 0; l < rectCount; l++)
			list.add(inputstreamwrapper.readRect());
		rects = list.toArray(new Rect[list.size()]);

	}

	public RegionData(Rect rect) {
		bounds = rect;
	}

	public Rect getBounds() {
		return bounds;
	}

	public Rect[] getRects() {
		return rects;
	}

	public int length() {
		return 48;
	}

	private int rectCount;
	private Rect rects[];
	private Rect bounds;
}
