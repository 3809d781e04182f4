package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.reader.DataReader;

public class PolylinePathRecord extends PolylineRecord {


	public PolylinePathRecord()
	{
		super(87);
	}
	
	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPointsAlt(inputstreamwrapper, i);
	}
}
