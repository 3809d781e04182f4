package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.office.escher.records.EscherClientAnchorRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherClientAnchorAtom extends AtomRecordService{

	@Override
	public EscherRecord2 getAtom() {
		return getClientAnchorRecord();
	}
	public EscherClientAnchorRecord getClientAnchorRecord(){
		return (EscherClientAnchorRecord)(atom);
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom=new EscherClientAnchorRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		atom.setLength(reader.readInt());
		((EscherClientAnchorRecord)atom).setLeft(reader.readInt());
		((EscherClientAnchorRecord)atom).setTop(reader.readInt());
		((EscherClientAnchorRecord)atom).setRight(reader.readInt());
		((EscherClientAnchorRecord)atom).setBottom(reader.readInt());
	}
	@Override
	public void setAtom(EscherRecord2 atom) {
		if (atom.getRecordType() == -4087)
			this.atom=atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherClientAnchorRecord)atom).getLeft());
		writer.writeInt(((EscherClientAnchorRecord)atom).getTop());
		writer.writeInt(((EscherClientAnchorRecord)atom).getRight());
		writer.writeInt(((EscherClientAnchorRecord)atom).getBottom());
	}
}
