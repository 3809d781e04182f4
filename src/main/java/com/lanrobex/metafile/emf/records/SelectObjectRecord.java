package com.lanrobex.metafile.emf.records;

import android.util.Log;

import com.lanrobex.metafile.emf.Command;
import com.lanrobex.metafile.emf.EmfInputStream;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.enums.StockObject;
import com.lanrobex.wmf.objects.StockObjects;

import java.io.IOException;

public class SelectObjectRecord extends Command {

	protected int index;

	public SelectObjectRecord(int r) {
		this();
		index = r;
	}

	public SelectObjectRecord() {
		super(37);
	}

	@Override
	public void play(PlaybackDevice df) {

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
		index = inputstreamwrapper.readUnsignedInt32AsInt();
	}

	public Command parse(int type, EmfInputStream inputstreamwrapper, int offset)
			throws IOException {
		return new SelectObjectRecord(inputstreamwrapper.readUnsignedInt32AsInt());
	}

	@Override
	public String toString() {
		StockObject s = StockObject.fromIndex(index);
		return super.toString() + " index: " + index + " Stock object: "
				+ (s == null ? "null" : s.name());
	}
}
