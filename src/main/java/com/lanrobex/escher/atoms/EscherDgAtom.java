/*
 * Reads and writes a drawing record as its 8-byte header followed by two ints, the shape count and
 * the last shape id.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.EscherDgRecord;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherDgAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
		return getDgRecord();
	}

	public EscherDgRecord getDgRecord() {
		return (EscherDgRecord) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new EscherDgRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		// The length is stored but never used to size the body: exactly 8 body bytes are always
		// read, whatever it says.
		atom.setLength(reader.readInt());
		((EscherDgRecord) atom).setShapeCount(reader.readInt());
		((EscherDgRecord) atom).setLastShapeId(reader.readInt());
	}

	@Override
	public void setAtom(EscherAtomRecord atom) {
		// Other types are ignored without error.
		if (atom.getRecordType() == (short) 0xF008)
			this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		// The stored length is written back as read, not recomputed from the two body ints.
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherDgRecord) atom).getShapeCount());
		writer.writeInt(((EscherDgRecord) atom).getLastShapeId());
	}

}
