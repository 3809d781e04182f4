/*
 * Reading and playback are split: read builds a DibBitmap from the whole record body, and play
 * later hands that same object to the device's object table.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.DibBitmap;

import java.io.IOException;

/**
 * Creates a brush that tiles a device-independent bitmap. DibBitmap reads the whole body,
 * including the object index, so the brush takes the lowest free index, which is the one the
 * writer allocated.
 */
public class CreateDibPatternBrushPtRecord extends Command {

	private DibBitmap brush;

	public CreateDibPatternBrushPtRecord() {
		super(94);
	}

	@Override
	public void play(PlaybackDevice device) {
		// addObject takes no index, unlike setObject in the pen and font records, so the device
		// picks the slot.
		device.addObject(brush);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		brush = new DibBitmap();
		brush.readRecord(stream, recordSize);
	}
}
