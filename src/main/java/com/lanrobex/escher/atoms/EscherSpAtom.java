/*
 * Reads and writes a shape record: the 8-byte header, then the shape id and the flags as two ints,
 * each written back exactly as held.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.office.escher.records.EscherSpRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherSpAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
		return getSpRecord();
	}
	public EscherSpRecord getSpRecord(){
		return (EscherSpRecord)(atom);
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom=new EscherSpRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		// The length is recorded but not used; exactly 8 body bytes are read.
		atom.setLength(reader.readInt());
		((EscherSpRecord)atom).setShapeId(reader.readInt());
		((EscherSpRecord)atom).setFlags(reader.readInt());
	}
	@Override
	public void setAtom(EscherAtomRecord atom) {
		// -4086 is 0xF00A read as a signed short. Any other type is ignored, and the previous atom
		// is kept.
		if (atom.getRecordType() == -4086)
			this.atom=atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherSpRecord)atom).getShapeId());
		writer.writeInt(((EscherSpRecord)atom).getFlags());
	}

}
