/*
 * read consumes the index, then four 32-bit words it discards, and then lets ExtLogPen read the
 * pen; play writes the pen into the indexed slot.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.ExtLogPen;

import java.io.IOException;

/**
 * Creates an extended pen and stores it in the object table. A pattern bitmap that may follow the
 * pen is skipped.
 */
public class ExtCreatePenRecord extends Command {

	private int index;
	private ExtLogPen pen;

	public ExtCreatePenRecord() {
		super(95);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setObject(index, pen);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		index = stream.readUnsignedInt32AsInt();
		// offBmi, cbBmi, offBits, cbBits
		stream.readUnsignedInt32AsInt();
		stream.readUnsignedInt32AsInt();
		stream.readUnsignedInt32AsInt();
		stream.readUnsignedInt32AsInt();
		pen = new ExtLogPen(stream);
	}
}
