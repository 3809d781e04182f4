package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.reader.DataReader;

public class PolylineToPathRecord extends PolylineToRecord {

	public PolylineToPathRecord() {
		super(89);
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		
		super.readPointsAlt(inputstreamwrapper, i);
	}
}
