/*
 * read stores the index, and play clears that slot by writing null through setObject; subclasses
 * with another record type reuse play and override only read.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

/**
 * Frees an object-table entry, so a later create may reuse its index.
 */
public class DeleteObjectRecord extends Command {

	protected int index;

	public DeleteObjectRecord() {
		super(40);
	}

	protected DeleteObjectRecord(int type) {
		super(type);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setObject(index, null);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		index = stream.readUnsignedInt32AsInt();
	}
}
