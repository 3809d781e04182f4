/*
 * Reads and writes a client textbox record whose body is kept as raw bytes. On write the header
 * length is taken from the data array, not from the stored length, so replacing the bytes keeps
 * the header consistent without a setLength call.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.EscherClientTextboxRecord;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherClientTextboxAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
		return getClientTextboxRecord();
	}

	public EscherClientTextboxRecord getClientTextboxRecord() {
		return (EscherClientTextboxRecord) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new EscherClientTextboxRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		int length = reader.readInt();
		atom.setLength(length);
		// Negative lengths are rejected before any body bytes are read; a zero length still goes
		// through readBytes.
		if (length < 0) {
			throw new IOException("Invalid record length: " + length);
		}
		((EscherClientTextboxRecord) atom).setData(reader.readBytes(length));
	}

	@Override
	public void setAtom(EscherAtomRecord atom) {
		// Any other type is ignored silently, and the previous atom is kept.
		if (atom.getRecordType() == (short) 0xF00D)
			this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(((EscherClientTextboxRecord) atom).getData().length);
		writer.writeBytes(((EscherClientTextboxRecord) atom).getData());
	}

}
