/*
 * Reads the text alignment flags as a raw number and passes them to the device on play; the nested
 * TextAlignFlag enum lists the flag values.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;
import com.lanrobex.h.emf.EmfInputStream;

import java.io.IOException;

public class TextAlignment extends Command {

	protected int mode;

	public TextAlignment() {
		super(22);
	}

	protected TextAlignment(int recordType) {
		super(recordType);
	}

	@Override
	public void play(PlaybackDevice device) {

		device.setTextAlign(mode);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		mode = stream.readUnsignedInt32AsInt();
	}

	public Command fromStream(int recordType, EmfInputStream stream,
			int recordSize) throws IOException {
		int mode = stream.readUnsignedInt32AsInt();
		TextAlignment record = new TextAlignment();
		record.mode = mode;
		return record;
	}

	@Override
	public String toString() {
		return super.toString() + String.format(" %1$h", mode);

	}

	/**
	 * TA_LEFT, TA_TOP and TA_NOUPDATECP are all 0, so they are the defaults and cannot be tested
	 * with a mask. TA_CENTER (6) includes TA_RIGHT's bit (2), since 6 & 2 is 2. TA_BASELINE (24)
	 * includes TA_BOTTOM's (8). Test the wider value first; for example, mode 25 is TA_BASELINE
	 * plus TA_UPDATECP.
	 */
	public enum TextAlignFlag {
		TA_LEFT(0),

		TA_TOP(0),

		TA_NOUPDATECP(0),

		TA_UPDATECP(1),

		TA_RIGHT(2),

		TA_CENTER(6),

		TA_BOTTOM(8),

		TA_BASELINE(24);

		private int mode;

		private TextAlignFlag(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}
	}
}
