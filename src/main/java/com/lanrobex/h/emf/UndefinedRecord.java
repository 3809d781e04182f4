package com.lanrobex.h.emf;

import com.lanrobex.metafile.emf.enums.RecordType;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.metafile.playback.SkippableRecord;
import com.lanrobex.h.reader.Constants;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Stands in for any type the factory does not map. read discards the body and play draws nothing,
 * so playback carries on past it.
 */
public class UndefinedRecord extends Command implements SkippableRecord, Constants {

	public UndefinedRecord() {
		// -1 marks a record that has no type number.
		this(-1);
	}

	public UndefinedRecord(int type) {
		super(type);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDataSize() {
		// Reports 0 because none of the body data is kept after skipping.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void read(DataReader reader, int length) throws IOException {
		// NB Reader should have already discarded any header information, so
		// we'll just discard the remaining data
		reader.skip(length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void play(PlaybackDevice playbackDevice) {
		// Nothing to play;
	}

	/** @see java.lang.Object#toString() */
	@Override
	public String toString() {
		return "Undefined! " + RecordType.fromValue(getType()).name();
	}

}
