/*
 * Maps the record's polygon fill mode onto an Android Path.FillType and sets it on the device.
 * Paths later created by BeginPath and ArcTo take it up through the device's fill type.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;
import com.lanrobex.h.emf.EmfInputStream;

import java.io.IOException;

public class SetPolyFillMode extends Command {

	protected int fillMode;

	public SetPolyFillMode() {
		super(19);
	}

	protected SetPolyFillMode(int recordType) {
		super(recordType);
	}


	@Override
	public void play(PlaybackDevice device) {
		device.setFillType(toFillType(fillMode));
	}

	// 1 = alternate, 2 = winding; anything else falls back to even-odd
	protected Path.FillType toFillType(int mode) {
		Path.FillType fillType;
		// Example: mode 2 gives WINDING, while 1, 0 or 7 all give EVEN_ODD.
		switch (mode) {
		case 1:
			fillType = Path.FillType.EVEN_ODD;
			break;
		case 2:
			fillType = Path.FillType.WINDING;
			break;
		default:
			fillType = Path.FillType.EVEN_ODD;
			break;
		}
		return fillType;
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		this.fillMode = stream.readUnsignedInt32AsInt();
	}
	
	/**
	 * An alternative to read for EmfInputStream: it returns a new record instead of filling this
	 * one, so this instance stays unchanged.
	 */
	public Command fromStream(int recordType, EmfInputStream stream, int recordSize) throws IOException {
		int itype = stream.readUnsignedInt32AsInt();
		SetPolyFillMode record = new SetPolyFillMode();
		record.fillMode = itype;
		return record;
	}
	
	@Override
	public String toString() {
		return super.toString() + " mode: " + toFillType(fillMode);
	}

}
