package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.office.escher.records.EscherSplitMenuColorsRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherSplitMenuColorsAtom extends AtomRecordService{

	@Override
	public EscherRecord2 getAtom() {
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
		atom.setLength(reader.readInt());
		((EscherSplitMenuColorsRecord)atom).setDx1(reader.readInt());
		((EscherSplitMenuColorsRecord)atom).setDy1(reader.readInt());
		((EscherSplitMenuColorsRecord)atom).setDx2(reader.readInt());
		((EscherSplitMenuColorsRecord)atom).setDy2(reader.readInt());
	}
	@Override
	public void setAtom(EscherRecord2 atom) {
		if (atom.getRecordType() == -3810)
			this.atom=atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherSplitMenuColorsRecord)atom).getDx1());
		writer.writeInt(((EscherSplitMenuColorsRecord)atom).getDy1());
		writer.writeInt(((EscherSplitMenuColorsRecord)atom).getDx2());
		writer.writeInt(((EscherSplitMenuColorsRecord)atom).getDy2());
	}
}
