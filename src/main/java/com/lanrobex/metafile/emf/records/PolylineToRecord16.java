/*
 * Keeps PolylineToRecord's drawing and replaces only read, so the points are parsed with
 * readPointsAlt.
 */
package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.reader.DataReader;

public class PolylineToRecord16 extends PolylineToRecord {

	public PolylineToRecord16() {
		super(89);
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		
		super.readPointsAlt(inputstreamwrapper, i);
	}
}
