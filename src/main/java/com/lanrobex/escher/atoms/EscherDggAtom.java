package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.EscherDggRecord;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EscherDggAtom extends AtomRecordService {

	@Override
	public EscherRecord2 getAtom() {
		return getDggRecord();
	}

	public EscherDggRecord getDggRecord() {
		return (EscherDggRecord) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new EscherDggRecord();
		((EscherDggRecord) atom).setOptions(reader.readShort());
		((EscherDggRecord) atom).setRecordType(reader.readShort());
		int remaining = reader.readInt();
		((EscherDggRecord) atom).setLength(remaining);
		((EscherDggRecord) atom).setField1(reader.readInt());
		remaining -= 4;
		// read on its own
		((EscherDggRecord) atom).setField2(reader.readInt());
		remaining -= 4;
		((EscherDggRecord) atom).setField3(reader.readInt());
		remaining -= 4;
		((EscherDggRecord) atom).setField4(reader.readInt());
		int pairCount = (remaining - 4) / 8;
		if (pairCount < 0) {
			throw new IOException("Invalid record length: " + atom.getLength());
		}
		List<EscherDggRecord.VertexPair> pairs = new ArrayList<EscherDggRecord.VertexPair>();
		for (int i = 0; i < pairCount; i++) {
			pairs.add(new EscherDggRecord.VertexPair(reader.readInt(), reader.readInt()));
		}
		((EscherDggRecord) atom).setPairs(pairs.toArray(new EscherDggRecord.VertexPair[pairs.size()]));
	}

	@Override
	public void setAtom(EscherRecord2 atom) {
		if (atom.getRecordType() == (short) 0xF006)
			this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherDggRecord) atom).getField1());
		writer.writeInt(((EscherDggRecord) atom).getField2());
		writer.writeInt(((EscherDggRecord) atom).getField3());
		writer.writeInt(((EscherDggRecord) atom).getField4());
		EscherDggRecord.VertexPair[] pairs = ((EscherDggRecord) atom).getPairs();
		for (int i = 0; i < pairs.length; i++) {
			writer.writeInt(pairs[i].getX());
			writer.writeInt(pairs[i].getY());
		}
	}

}
