/*
 * Reads and writes a client anchor record whose body takes one of three shapes, chosen by its
 * length. A length of exactly 4 is kept raw as the simple form. Otherwise four coordinate shorts
 * are read as the short form, or those shorts plus five extra shorts as the long form. Bytes past
 * the parsed fields go into remaining, and writeRecord puts them back after the fields.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.EscherClientAnchorRecord;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class EscherClientAnchorAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
		return getClientAnchorRecord();
	}

	public EscherClientAnchorRecord getClientAnchorRecord() {
		return (EscherClientAnchorRecord) atom;
	}
	
	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new EscherClientAnchorRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		int dataRemainingLength;
		atom.setLength(dataRemainingLength = reader.readInt());
		// A length of exactly 4 reads no fields and marks the record simple, so all 4 bytes end up
		// in remaining.
		if(dataRemainingLength != 4){
			((EscherClientAnchorRecord) atom).setX1(reader.readShort());
			dataRemainingLength -= 2;
			((EscherClientAnchorRecord) atom).setY1(reader.readShort());
			dataRemainingLength -= 2;
			((EscherClientAnchorRecord) atom).setX2(reader.readShort());
			dataRemainingLength -= 2;
			((EscherClientAnchorRecord) atom).setY2(reader.readShort());
			dataRemainingLength -= 2;
			// The four coordinates have used 8 bytes, so the extras need a length of at least 18.
			// Length 20 leaves 12, takes the extras and keeps 2 bytes; length 12 leaves 4, stays
			// short form and keeps 4 bytes.
			if(dataRemainingLength >= 10){
				((EscherClientAnchorRecord) atom).setExtra1(reader.readShort());
				dataRemainingLength -= 2;
				((EscherClientAnchorRecord) atom).setExtra2(reader.readShort());
				dataRemainingLength -= 2;
				((EscherClientAnchorRecord) atom).setExtra3(reader.readShort());
				dataRemainingLength -= 2;
				((EscherClientAnchorRecord) atom).setExtra4(reader.readShort());
				dataRemainingLength -= 2;
				((EscherClientAnchorRecord) atom).setExtra5(reader.readShort());
				dataRemainingLength -= 2;
				((EscherClientAnchorRecord) atom).setShortForm(false);
			}else{
				((EscherClientAnchorRecord) atom).setShortForm(true);
			}
		}else{
			((EscherClientAnchorRecord) atom).setSimple(true);
		}
		
		// Lengths below 8 other than 4, including 0, go negative here (length 6 gives -2) and
		// throw, after the coordinate shorts were already read.
		if (dataRemainingLength < 0) {
			throw new IOException("Invalid record length: " + atom.getLength());
		}
		byte[] remaining = new byte[dataRemainingLength];
		if(dataRemainingLength > 0) remaining = reader.readBytes(dataRemainingLength);
		((EscherClientAnchorRecord) atom).setRemaining(remaining);
	}

	@Override
	public void setAtom(EscherAtomRecord atom) {
		// Only type 0xF010 is accepted; any other type leaves the current atom unchanged.
		if(atom.getRecordType() == (short)0xF010) this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		byte[] remainingData = ((EscherClientAnchorRecord) atom).getRemaining();
		// The length is recomputed rather than taken from getLength: remaining plus 0, 8 or 18
		// bytes for the simple, short and long forms. A record read with length 20 writes 2 + 18 =
		// 20 again.
		int recordLen = remainingData.length;
		if(!((EscherClientAnchorRecord) atom).isSimple()){
			recordLen += ((EscherClientAnchorRecord) atom).isShortForm() ? 8 : 18;
		}
		writer.writeInt(recordLen);
		if (((EscherClientAnchorRecord) atom).isSimple()) {
			writer.writeBytes(((EscherClientAnchorRecord) atom).getRemaining());
		} else {
			writer.writeShort(((EscherClientAnchorRecord) atom).getX1());
			writer.writeShort(((EscherClientAnchorRecord) atom).getY1());
			writer.writeShort(((EscherClientAnchorRecord) atom).getX2());
			writer.writeShort(((EscherClientAnchorRecord) atom).getY2());
			if (!((EscherClientAnchorRecord) atom).isShortForm()) {
				writer.writeShort(((EscherClientAnchorRecord) atom).getExtra1());
				writer.writeShort(((EscherClientAnchorRecord) atom).getExtra2());
				writer.writeShort(((EscherClientAnchorRecord) atom).getExtra3());
				writer.writeShort(((EscherClientAnchorRecord) atom).getExtra4());
				writer.writeShort(((EscherClientAnchorRecord) atom).getExtra5());
			}
			writer.writeBytes(((EscherClientAnchorRecord) atom).getRemaining());
		}
	}

}
