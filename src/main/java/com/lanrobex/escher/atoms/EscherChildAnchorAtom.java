/*
 * Reads and writes a fixed-layout anchor record: the 8-byte header, then four ints in the order
 * left, top, right, bottom. setAtom admits only records of type 0xF00F.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.EscherChildAnchorRecord;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherChildAnchorAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
		return getChildAnchorRecord();
	}

	public EscherChildAnchorRecord getChildAnchorRecord() {
		return (EscherChildAnchorRecord) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new EscherChildAnchorRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		// The stored length is kept but does not size the body, which is always read as four ints,
		// that is 16 bytes.
		atom.setLength(reader.readInt());
		((EscherChildAnchorRecord) atom).setLeft(reader.readInt());
		((EscherChildAnchorRecord) atom).setTop(reader.readInt());
		((EscherChildAnchorRecord) atom).setRight(reader.readInt());
		((EscherChildAnchorRecord) atom).setBottom(reader.readInt());
	}

	@Override
	public void setAtom(EscherAtomRecord atom) {
		// A record of any other type is ignored and the current atom is kept. A null argument
		// throws NullPointerException at getRecordType.
		if(atom.getRecordType() == (short) 0xF00F) this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		// The header length above is written back as stored, not recomputed from these four
		// fields.
		writer.writeInt(((EscherChildAnchorRecord) atom).getLeft());
		writer.writeInt(((EscherChildAnchorRecord) atom).getTop());
		writer.writeInt(((EscherChildAnchorRecord) atom).getRight());
		writer.writeInt(((EscherChildAnchorRecord) atom).getBottom());
	}

}
