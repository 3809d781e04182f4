/*
 * Reads a binary raster operation, converts it with RasterOp2.fromValue at read time, and sets it
 * as the device's ROP2 on play.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.wmf.enums.RasterOp2;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class SetRop2 extends Command {
	
	protected RasterOp2 rop2;

	public SetRop2() {
		super(20);
	}
	
	/**
	 * Public constructor that reuses this read and play under another record type.
	 */
	public SetRop2(int recordType) {
		super(recordType);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setRop2(rop2);
	}
	
	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		rop2 = RasterOp2.fromValue(stream.readUnsignedInt32AsInt());
	}
}
