package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.office.escher.records.EscherChildAnchorRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherChildAnchorAtom extends AtomRecordService{

	@Override
	public EscherRecord2 getAtom() {
		return getChildAnchorRecord();
	}
	public EscherChildAnchorRecord getChildAnchorRecord(){
		return (EscherChildAnchorRecord)(atom);
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom=new EscherChildAnchorRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		atom.setLength(reader.readInt());
		((EscherChildAnchorRecord)atom).setDx1(reader.readInt());
		((EscherChildAnchorRecord)atom).setDy1(reader.readInt());
		((EscherChildAnchorRecord)atom).setDx2(reader.readInt());
		((EscherChildAnchorRecord)atom).setDy2(reader.readInt());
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
		writer.writeInt(((EscherChildAnchorRecord)atom).getDx1());
		writer.writeInt(((EscherChildAnchorRecord)atom).getDy1());
		writer.writeInt(((EscherChildAnchorRecord)atom).getDx2());
		writer.writeInt(((EscherChildAnchorRecord)atom).getDy2());
	}
}
