/*
 * Keeps PolyBezierToRecord's drawing and replaces only read, so the points are parsed with
 * readPointsAlt instead.
 */
package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.reader.DataReader;

public class PolyBezierToRecord16 extends PolyBezierToRecord {

	public PolyBezierToRecord16() {
		super(88);
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPointsAlt(inputstreamwrapper, i);
	}
}
