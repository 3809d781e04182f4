package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.BinaryData;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class BinaryDataAtom extends AtomRecordService {

	@Override
	public EscherRecord2 getAtom() {
		return getBinaryData();
	}

	public BinaryData getBinaryData() {
		return (BinaryData) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new BinaryData();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		int length = reader.readInt();
		atom.setLength(length);
		if (length < 0) {
			throw new IOException("Invalid record length: " + length);
		}
		if (length != 0) {
			((BinaryData) atom).setData(reader.readBytes(length));
		} else {
			((BinaryData) atom).setData(new byte[0]);
		}
	}

	@Override
	public void setAtom(EscherRecord2 atom) {
		if (atom.getRecordType() == (short) 0xF011)
			this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		writer.writeBytes(((BinaryData) atom).getData());
	}

}
