package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.RectangleData;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class RectangleAtom extends AtomRecordService {

	@Override
	public EscherRecord2 getAtom() {
		return getRectangle();
	}

	public RectangleData getRectangle() {
		return (RectangleData) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new RectangleData();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		atom.setLength(reader.readInt());
		((RectangleData) atom).setLeft(reader.readInt());
		((RectangleData) atom).setTop(reader.readInt());
		((RectangleData) atom).setRight(reader.readInt());
		((RectangleData) atom).setBottom(reader.readInt());
	}

	@Override
	public void setAtom(EscherRecord2 atom) {
		if(atom.getRecordType() == (short) 0xF00F) this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeInt(((RectangleData) atom).getLeft());
		writer.writeInt(((RectangleData) atom).getTop());
		writer.writeInt(((RectangleData) atom).getRight());
		writer.writeInt(((RectangleData) atom).getBottom());
	}

}
