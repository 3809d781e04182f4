/*
 * read takes the table index and then the pen from the stream; play writes the pen into that slot
 * and replaces whatever the slot held.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.LogPen;

import java.io.IOException;

/**
 * Creates a pen and stores it in the object table at the index the record gives.
 */
public class CreatePenRecord extends Command {

	private int index;
	private LogPen pen;

	public CreatePenRecord() {
		super(38);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setObject(index, pen);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		index = stream.readUnsignedInt32AsInt();
		pen = new LogPen();
		// Four bytes are subtracted because the index word was already consumed; for example, a
		// 20-byte body leaves 16 for the pen.
		pen.readRecord(stream, recordSize - 4);
	}
}
