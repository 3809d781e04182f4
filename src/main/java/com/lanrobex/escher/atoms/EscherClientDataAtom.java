/*
 * Reads and writes a client data record: an options short, a type short, an int length, then that
 * many bytes kept whole as the data. Reading always builds a new record, and writing emits the
 * stored length rather than the length of the data array.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.EscherClientDataRecord;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherClientDataAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
		return getClientDataRecord();
	}

	public EscherClientDataRecord getClientDataRecord() {
		return (EscherClientDataRecord) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new EscherClientDataRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		int length = reader.readInt();
		atom.setLength(length);
		// setLength runs before this check, so a rejected record is already held in atom when the
		// exception is thrown.
		if (length < 0) {
			throw new IOException("Invalid record length: " + length);
		}
		// A zero length stores an empty array without calling readBytes.
		if (length != 0) {
			((EscherClientDataRecord) atom).setData(reader.readBytes(length));
		} else {
			((EscherClientDataRecord) atom).setData(new byte[0]);
		}
	}

	@Override
	public void setAtom(EscherAtomRecord atom) {
		// Records of any other type are ignored silently, and the previous atom is kept.
		if (atom.getRecordType() == (short) 0xF011)
			this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeBytes(((EscherClientDataRecord) atom).getData());
	}

}
