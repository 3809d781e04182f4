/*
 * Reads a palette as a skipped short, a short entry count and that many four-byte PaletteEntry
 * records. Drawing a palette has no effect on the device.
 */
package com.lanrobex.wmf.objects;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PaletteTable implements DrawableObject {

	public PaletteTable(DataReader inputstreamwrapper) throws IOException {
		inputstreamwrapper.readShort();
		// A count of zero or less reads no entries and leaves an empty array.
		entryCount = inputstreamwrapper.readShort();
		List<PaletteEntry> list = new ArrayList<PaletteEntry>();
		for (int k = 0; k < entryCount; k++)
			list.add(new PaletteEntry(inputstreamwrapper));
		entries = list.toArray(new PaletteEntry[list.size()]);

	}

	@Override
	public void draw(PlaybackDevice playbackdevice) {
	}

	private int entryCount;
	private PaletteEntry entries[];
}
