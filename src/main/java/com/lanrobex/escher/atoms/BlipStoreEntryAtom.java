/*
 * Reads and writes one fixed-layout blip store entry record. The 8-byte header (options, record
 * type, length) comes first, then 36 bytes of fixed fields, then any bytes the length declares
 * beyond those, kept as an opaque remaining array. readRecord builds a fresh BlipStoreEntryData on
 * every call and fills it in stream order, and writeRecord emits the same fields in the same
 * order, so a read followed by a write reproduces the record.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.BlipStoreEntryData;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class BlipStoreEntryAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
		return getBlipStoreEntry();
	}

	public BlipStoreEntryData getBlipStoreEntry() {
		// setAtom accepts any EscherAtomRecord whose type is 0xF007, so an atom of another class
		// with that type makes this cast throw ClassCastException.
		return (BlipStoreEntryData) atom;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new BlipStoreEntryData();
		((BlipStoreEntryData) atom).setOptions(reader.readShort());
		((BlipStoreEntryData) atom).setRecordType(reader.readShort());
		((BlipStoreEntryData) atom).setLength(reader.readInt());
		((BlipStoreEntryData) atom).setWinBlipType(reader.readByte());
		((BlipStoreEntryData) atom).setMacBlipType(reader.readByte());
		((BlipStoreEntryData) atom).setUid(reader.readBytes(16));
		((BlipStoreEntryData) atom).setTag(reader.readShort());
		((BlipStoreEntryData) atom).setSize(reader.readInt());
		((BlipStoreEntryData) atom).setRefCount(reader.readInt());
		((BlipStoreEntryData) atom).setOffset(reader.readInt());
		((BlipStoreEntryData) atom).setUsage(reader.readByte());
		((BlipStoreEntryData) atom).setNameLength(reader.readByte());
		((BlipStoreEntryData) atom).setFlags(reader.readByte());
		((BlipStoreEntryData) atom).setUnused(reader.readByte());
		// The fixed fields after the header add up to 1+1+16+2+4+4+4+1+1+1+1 = 36 bytes. A length
		// of 40 therefore leaves 4 trailing bytes for remaining, and a length of 36 leaves an
		// empty array.
		int remainingLength = atom.getLength() - 36;
		// A length under 36 would give a negative read count, so it is rejected here.
		if (remainingLength < 0) {
			throw new IOException("Invalid record length: " + atom.getLength());
		}
		((BlipStoreEntryData) atom).setRemaining(reader.readBytes(remainingLength));
	}

	@Override
	public void setAtom(EscherAtomRecord atom) {
		// Records of any other type are ignored, leaving the current atom unchanged.
		if (atom.getRecordType() == (short) 0xF007)	this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		// Must stay in the same order as readRecord. The length is written as stored and is not
		// recomputed from remaining, so changing remaining without also changing the length leaves
		// them inconsistent.
		writer.writeShort(((BlipStoreEntryData) atom).getOptions());
		writer.writeShort(((BlipStoreEntryData) atom).getRecordType());
		writer.writeInt(((BlipStoreEntryData) atom).getLength());
		writer.writeByte(((BlipStoreEntryData) atom).getWinBlipType());
		writer.writeByte(((BlipStoreEntryData) atom).getMacBlipType());
		writer.writeBytes(((BlipStoreEntryData) atom).getUid());
		writer.writeShort(((BlipStoreEntryData) atom).getTag());
		writer.writeInt(((BlipStoreEntryData) atom).getSize());
		writer.writeInt(((BlipStoreEntryData) atom).getRefCount());
		writer.writeInt(((BlipStoreEntryData) atom).getOffset());
		writer.writeByte(((BlipStoreEntryData) atom).getUsage());
		writer.writeByte(((BlipStoreEntryData) atom).getNameLength());
		writer.writeByte(((BlipStoreEntryData) atom).getFlags());
		writer.writeByte(((BlipStoreEntryData) atom).getUnused());
		writer.writeBytes(((BlipStoreEntryData) atom).getRemaining());
	}

}
