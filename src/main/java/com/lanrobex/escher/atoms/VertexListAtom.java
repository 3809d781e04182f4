package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.VertexListData;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VertexListAtom extends AtomRecordService {

	@Override
	public EscherRecord2 getAtom() {
		return getVertexList();
	}

	public VertexListData getVertexList() {
		return (VertexListData) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new VertexListData();
		((VertexListData) atom).setOptions(reader.readShort());
		((VertexListData) atom).setRecordType(reader.readShort());
		int remaining = reader.readInt();
		((VertexListData) atom).setLength(remaining);
		((VertexListData) atom).setField1(reader.readInt());
		remaining -= 4;
		// read on its own
		((VertexListData) atom).setField2(reader.readInt());
		remaining -= 4;
		((VertexListData) atom).setField3(reader.readInt());
		remaining -= 4;
		((VertexListData) atom).setField4(reader.readInt());
		int pairCount = (remaining - 4) / 8;
		if (pairCount < 0) {
			throw new IOException("Invalid record length: " + atom.getLength());
		}
		List<VertexListData.VertexPair> pairs = new ArrayList<VertexListData.VertexPair>();
		for (int i = 0; i < pairCount; i++) {
			pairs.add(new VertexListData.VertexPair(reader.readInt(), reader.readInt()));
		}
		((VertexListData) atom).setPairs(pairs.toArray(new VertexListData.VertexPair[pairs.size()]));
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
		writer.writeInt(((VertexListData) atom).getField1());
		writer.writeInt(((VertexListData) atom).getField2());
		writer.writeInt(((VertexListData) atom).getField3());
		writer.writeInt(((VertexListData) atom).getField4());
		VertexListData.VertexPair[] pairs = ((VertexListData) atom).getPairs();
		for (int i = 0; i < pairs.length; i++) {
			writer.writeInt(pairs[i].getX());
			writer.writeInt(pairs[i].getY());
		}
	}

}
