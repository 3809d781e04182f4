package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.office.escher.records.EscherColorMruRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherColorMruAtom extends AtomRecordService {

	@Override
	public EscherRecord2 getAtom() {
		return getColorMruRecord();
	}
	public EscherColorMruRecord getColorMruRecord(){
		return (EscherColorMruRecord)(atom);
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom=new EscherColorMruRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		atom.setLength(reader.readInt());
		((EscherColorMruRecord)atom).setShapeId(reader.readInt());
		((EscherColorMruRecord)atom).setFlags(reader.readInt());
	}
	@Override
	public void setAtom(EscherRecord2 atom) {
		if (atom.getRecordType() == -4086)
			this.atom=atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherColorMruRecord)atom).getShapeId());
		writer.writeInt(((EscherColorMruRecord)atom).getFlags());
	}

}
