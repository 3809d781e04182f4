package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.h.reader.DataReader;

public class DataPathRecord extends DataRecord {

	public DataPathRecord() {
		super(92);
	}

	
	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPointsAlt(inputstreamwrapper, i);
		setData(inputstreamwrapper.readByteArray(getCount()));
	}
}
