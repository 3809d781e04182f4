/*
 * read takes the points through readPoints and then getCount() bytes, one per point, into data;
 * the bytes follow the points, so the order of these two reads matters.
 */
package com.lanrobex.metafile.emf.records;

import java.io.IOException;

import com.lanrobex.drawing.command.PointsCommand;
import com.lanrobex.h.reader.DataReader;

public class PolyDrawRecord extends PointsCommand {

	protected byte[] data;
	
	public PolyDrawRecord() {
		super(56);
	}

	public PolyDrawRecord(int type) {
		super(type);
	}


	public byte[] getData() {
		return data;
	}
	
	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		super.readPoints(inputstreamwrapper, i);
		
		
		setData(inputstreamwrapper.readByteArray(getCount()));
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
