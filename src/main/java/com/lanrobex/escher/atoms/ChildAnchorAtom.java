package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherRecord2;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.ShapeRecord;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public class ChildAnchorAtom extends AtomRecordService {

	@Override
	public EscherRecord2 getAtom() {
		return getShape();
	}

	public ShapeRecord getShape() {
		return (ShapeRecord) atom;
	}
	
	@Override
	public void readRecord(StreamReader reader) throws IOException {
		atom = new ShapeRecord();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		int dataRemainingLength;
		atom.setLength(dataRemainingLength = reader.readInt());
		if(dataRemainingLength != 4){
			((ShapeRecord) atom).setX1(reader.readShort());
			dataRemainingLength -= 2;
			((ShapeRecord) atom).setY1(reader.readShort());
			dataRemainingLength -= 2;
			((ShapeRecord) atom).setX2(reader.readShort());
			dataRemainingLength -= 2;
			((ShapeRecord) atom).setY2(reader.readShort());
			dataRemainingLength -= 2;
			if(dataRemainingLength >= 10){
				((ShapeRecord) atom).setExtra1(reader.readShort());
				dataRemainingLength -= 2;
				((ShapeRecord) atom).setExtra2(reader.readShort());
				dataRemainingLength -= 2;
				((ShapeRecord) atom).setExtra3(reader.readShort());
				dataRemainingLength -= 2;
				((ShapeRecord) atom).setExtra4(reader.readShort());
				dataRemainingLength -= 2;
				((ShapeRecord) atom).setExtra5(reader.readShort());
				dataRemainingLength -= 2;
				((ShapeRecord) atom).setShortForm(false);
			}else{
				((ShapeRecord) atom).setShortForm(true);
			}
		}else{
			((ShapeRecord) atom).setSimple(true);
		}
		
		if (dataRemainingLength < 0) {
			throw new IOException("Invalid record length: " + atom.getLength());
		}
		byte[] remaining = new byte[dataRemainingLength];
		if(dataRemainingLength > 0) remaining = reader.readBytes(dataRemainingLength);
		((ShapeRecord) atom).setRemaining(remaining);
	}

	@Override
	public void setAtom(EscherRecord2 atom) {
		if(atom.getRecordType() == (short)0xF010) this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		byte[] remainingData = ((ShapeRecord) atom).getRemaining();
		int recordLen = remainingData.length;
		if(!((ShapeRecord) atom).isSimple()){
			recordLen += ((ShapeRecord) atom).isShortForm() ? 8 : 18;
		}
		writer.writeInt(recordLen);
		if (((ShapeRecord) atom).isSimple()) {
			writer.writeBytes(((ShapeRecord) atom).getRemaining());
		} else {
			writer.writeShort(((ShapeRecord) atom).getX1());
			writer.writeShort(((ShapeRecord) atom).getY1());
			writer.writeShort(((ShapeRecord) atom).getX2());
			writer.writeShort(((ShapeRecord) atom).getY2());
			if (!((ShapeRecord) atom).isShortForm()) {
				writer.writeShort(((ShapeRecord) atom).getExtra1());
				writer.writeShort(((ShapeRecord) atom).getExtra2());
				writer.writeShort(((ShapeRecord) atom).getExtra3());
				writer.writeShort(((ShapeRecord) atom).getExtra4());
				writer.writeShort(((ShapeRecord) atom).getExtra5());
			}
			writer.writeBytes(((ShapeRecord) atom).getRemaining());
		}
	}

}
