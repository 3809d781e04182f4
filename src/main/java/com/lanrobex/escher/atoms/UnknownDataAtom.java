/*
 * Parses a record into a BitmapBlip made of a header, a 16-byte uid, a one-byte marker and the
 * rest as data, and writes it back in the same order. Two entry points apply the same layout and
 * length check: one reads from a StreamReader, the other from a Word DocumentStream.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.BitmapBlip;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;
import java.io.Serializable;

public class UnknownDataAtom extends AtomRecordService implements
		Serializable {

	private static final long serialVersionUID = 4347711867335484887L;

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new BitmapBlip();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		atom.setLength(reader.readInt());
		((BitmapBlip) atom).setUid(reader.readBytes(16));
		((BitmapBlip) atom).setMarker(reader.readByte());
		// The length counts the uid and the marker, so a length of 117 yields 100 data bytes. Any
		// length below 17 is rejected.
		int dataLength = atom.getLength() - 16 - 1;
		if (dataLength < 0) {
			throw new IOException("Invalid record length: " + atom.getLength());
		}
		((BitmapBlip) atom).setData(reader.readBytes(dataLength));
	}

	/**
	 * Same layout as readRecord, read through DocumentStream getShort, getInt and readBytes.
	 */
	public void readFromWordStream(DocumentStream wordStream) throws IOException {
		atom = new BitmapBlip();
		atom.setOptions(wordStream.getShort());
		atom.setRecordType(wordStream.getShort());
		atom.setLength(wordStream.getInt());
		((BitmapBlip) atom).setUid(wordStream.readBytes(16));
		((BitmapBlip) atom).setMarker(wordStream.readByte());
		int dataLength = atom.getLength() - 16 - 1;
		if (dataLength < 0) {
			throw new IOException("Invalid record length: " + atom.getLength());
		}
		((BitmapBlip) atom).setData(wordStream.readBytes(dataLength));
	}
	
	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		// The stored length is written as it is, without measuring the data array again.
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeBytes(((BitmapBlip) atom).getUid());
		writer.writeByte(((BitmapBlip) atom).getMarker());
		writer.writeBytes(((BitmapBlip) atom).getData());
	}

}
