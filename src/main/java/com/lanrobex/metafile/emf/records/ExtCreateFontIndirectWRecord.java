/*
 * read first takes the table index, then picks the font parser by what remains of the body; play
 * stores the resulting font at that index.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.LogFont;
import com.lanrobex.wmf.objects.LogFontPanose;

import java.io.IOException;

/**
 * Creates a font and stores it in the object table. A plain LogFont takes 92 bytes; longer
 * records carry the full name, style and PANOSE data after it.
 */
public class ExtCreateFontIndirectWRecord extends Command {

	private static final int LOGFONT_SIZE = 92;

	private int index;
	private LogFont font;

	public ExtCreateFontIndirectWRecord() {
		super(82);
	}

	@Override
	public void play(PlaybackDevice device) {
		device.setObject(index, font);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		index = stream.readUnsignedInt32AsInt();
		// The index used 4 bytes, so only the rest is compared with LOGFONT_SIZE; for example, a
		// 96-byte body leaves 92 and takes the plain LogFont branch, while 97 takes LogFontPanose.
		if (recordSize - 4 > LOGFONT_SIZE) {
			font = new LogFontPanose(stream, recordSize - 4);
		} else {
			font = new LogFont();
			font.readRecord(stream, recordSize - 4);
		}
	}
}
