/*
 * Reads and writes a group shape record: the 8-byte header, then left, top, right and bottom as
 * four ints, in that order on both paths.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.office.escher.records.EscherSpgrRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherSpgrAtom extends AtomRecordService{

	@Override
	public EscherAtomRecord getAtom() {
		return getSpgrRecord();
	}
	public EscherSpgrRecord getSpgrRecord(){
		return (EscherSpgrRecord)(atom);
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom=new EscherSpgrRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		// The stored length does not bound the body; the four ints, 16 bytes, are always read.
		atom.setLength(reader.readInt());
		((EscherSpgrRecord)atom).setLeft(reader.readInt());
		((EscherSpgrRecord)atom).setTop(reader.readInt());
		((EscherSpgrRecord)atom).setRight(reader.readInt());
		((EscherSpgrRecord)atom).setBottom(reader.readInt());
	}
	@Override
	public void setAtom(EscherAtomRecord atom) {
		// -4087 is 0xF009 as a signed short; other types are ignored without error.
		if (atom.getRecordType() == -4087)
			this.atom=atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		// The length is written as stored, so whoever edits the record must keep it at the body
		// size.
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherSpgrRecord)atom).getLeft());
		writer.writeInt(((EscherSpgrRecord)atom).getTop());
		writer.writeInt(((EscherSpgrRecord)atom).getRight());
		writer.writeInt(((EscherSpgrRecord)atom).getBottom());
	}
}
