/*
 * Reads and writes a split menu colours record: the 8-byte header, then four ints held as color1
 * to color4, written back in the same order they were read.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.office.escher.records.EscherSplitMenuColorsRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherSplitMenuColorsAtom extends AtomRecordService{

	@Override
	public EscherAtomRecord getAtom() {
		return getSplitMenuColorsRecord();
	}
	public EscherSplitMenuColorsRecord getSplitMenuColorsRecord(){
		return (EscherSplitMenuColorsRecord)(atom);
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom=new EscherSplitMenuColorsRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		// The length is stored as read and is not checked against the 16 body bytes that follow.
		atom.setLength(reader.readInt());
		((EscherSplitMenuColorsRecord)atom).setColor1(reader.readInt());
		((EscherSplitMenuColorsRecord)atom).setColor2(reader.readInt());
		((EscherSplitMenuColorsRecord)atom).setColor3(reader.readInt());
		((EscherSplitMenuColorsRecord)atom).setColor4(reader.readInt());
	}
	@Override
	public void setAtom(EscherAtomRecord atom) {
		// -3810 is 0xF11E as a signed short; a record of any other type leaves the current atom
		// unchanged.
		if (atom.getRecordType() == -3810)
			this.atom=atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		// Nothing is recomputed on write: the header goes out as stored, so changing the colours
		// keeps the same length.
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherSplitMenuColorsRecord)atom).getColor1());
		writer.writeInt(((EscherSplitMenuColorsRecord)atom).getColor2());
		writer.writeInt(((EscherSplitMenuColorsRecord)atom).getColor3());
		writer.writeInt(((EscherSplitMenuColorsRecord)atom).getColor4());
	}
}
