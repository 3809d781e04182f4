/*
 * Same as PolyDrawRecord, but the points come from readPointsAlt; the per-point bytes, one per
 * counted point, still follow them.
 */
package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.reader.DataReader;

public class PolyDrawRecord16 extends PolyDrawRecord {

	public PolyDrawRecord16() {
		super(92);
	}

	
	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPointsAlt(inputstreamwrapper, i);
		setData(inputstreamwrapper.readByteArray(getCount()));
	}
}
