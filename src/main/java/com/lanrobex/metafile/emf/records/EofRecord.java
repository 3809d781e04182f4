/*
 * Besides implementing Marker, it only consumes its body: read skips recordSize bytes, and no play
 * is overridden.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.Marker;

import java.io.IOException;

/**
 * Last record of a metafile; reading stops after it. The palette fields it may carry are skipped.
 */
public class EofRecord extends Command implements Marker {

	public EofRecord() {
		super(14);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		stream.skip(recordSize);
	}
}
