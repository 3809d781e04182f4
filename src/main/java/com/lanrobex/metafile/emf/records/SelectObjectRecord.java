/*
 * Record type 37 that selects a graphics object by index. read takes a 32-bit index, and play
 * looks it up either in the device's object table or among stock objects, then calls draw on it
 * with the device. A lookup that finds nothing is logged and skipped rather than thrown.
 */
package com.lanrobex.metafile.emf.records;

import android.util.Log;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.emf.EmfInputStream;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.enums.StockObject;
import com.lanrobex.wmf.objects.StockObjects;

import java.io.IOException;

public class SelectObjectRecord extends Command {

	/**
	 * Non-negative values index the device's object table; negative values name stock objects.
	 */
	protected int index;

	/**
	 * For subclasses that reuse this read and play under another record type.
	 */
	protected SelectObjectRecord(int recordType) {
		super(recordType);
	}

	public SelectObjectRecord() {
		super(37);
	}

	@Override
	public void play(PlaybackDevice df) {

		// Resolved before the branch so the warning below can name the stock object even when a
		// table index was used.
		StockObject s = StockObject.fromIndex(index);
		DrawableObject o;

		// negative indexes refer to stock objects
		if (index >= 0)
			o = df.getObject(index);
		else
			o = StockObjects.get(s);

		if (o == null)
			Log.w("RENDER", "SELECT OBJECT: o is null, index:" + index
					+ " Stock object: "
					+ (s == null ? "null" : s.name()));

		if (o != null)
			o.draw(df);
	}

	@Override
	public void read(DataReader inputstreamwrapper, int i) throws IOException {
		// As the index >= 0 test in play relies on, values with the top bit set arrive as negative
		// ints and select stock objects.
		index = inputstreamwrapper.readUnsignedInt32AsInt();
	}

	/**
	 * Returns a new record read straight from the stream; this instance's index is untouched.
	 */
	public Command parse(int type, EmfInputStream inputstreamwrapper, int offset)
			throws IOException {
		SelectObjectRecord record = new SelectObjectRecord();
		record.index = inputstreamwrapper.readUnsignedInt32AsInt();
		return record;
	}

	@Override
	public String toString() {
		StockObject s = StockObject.fromIndex(index);
		return super.toString() + " index: " + index + " Stock object: "
				+ (s == null ? "null" : s.name());
	}
}
