/*
 * Keeps PolyBezierRecord's drawing and swaps in readPointsAlt, the point reader the other 16
 * records also use.
 */
package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.reader.DataReader;

public class PolyBezierRecord16 extends PolyBezierRecord {

	public PolyBezierRecord16() {
		super(85);
	}

	 
	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPointsAlt(inputstreamwrapper, i);
	}
}
