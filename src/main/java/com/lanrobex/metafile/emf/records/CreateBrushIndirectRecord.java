/*
 * Reads an object table index and a brush, and on play stores the brush in the device at that
 * index. read must run before play; otherwise index 0 and a null brush are passed.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.LogBrush;

import java.io.IOException;

/**
 * Creates a brush and stores it in the object table at the index the record gives.
 */
public class CreateBrushIndirectRecord extends Command {

	private int index;
	private LogBrush brush;

	public CreateBrushIndirectRecord() {
		super(39);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setObject(index, brush);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		index = stream.readUnsignedInt32AsInt();
		brush = new LogBrush();
		// The brush is given recordSize less the 4 bytes the index already took.
		brush.readRecord(stream, recordSize - 4);
	}
}
