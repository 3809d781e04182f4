/*
 * Reads and writes one record as an 8-byte header (options short, type short, length int) followed
 * by exactly length bytes, which are kept raw as data.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.office.escher.records.EscherBlobRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherBlobAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
		return atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom=new EscherBlobRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		atom.setLength(reader.readInt());
		atom.setData(reader.readBytes(atom.getLength()));
	}
	@Override
	public void setAtom(EscherAtomRecord atom) {
		// Any record is accepted here, with no check of its type.
		this.atom=atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		writer.writeInt(atom.getLength());
		// The length written is the stored one, not data.length, so the two must agree for a
		// written record to read back unchanged.
		writer.writeBytes(atom.getData());
	}
}
