/*
 * Record type 86 variant of PolygonRecord that reads its points with readPointsAlt and otherwise
 * plays exactly like PolygonRecord.
 */
package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.reader.DataReader;

public class PolygonRecord16 extends PolygonRecord {

	public PolygonRecord16() {
		super(86);
	}

 
	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPointsAlt(inputstreamwrapper, i);
	}
}
