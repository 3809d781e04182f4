/*
 * Parses and writes a drawing group record: the header, four fixed ints, then id clusters whose
 * number comes from the header length. remaining counts down the body bytes as the fixed ints are
 * read, and whatever is left, divided by 8, gives the cluster count.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.EscherDggRecord;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EscherDggAtom extends AtomRecordService {

	@Override
	public EscherAtomRecord getAtom() {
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
		((EscherDggRecord) atom).setShapeIdMax(reader.readInt());
		remaining -= 4;
		// read on its own
		((EscherDggRecord) atom).setIdClusterCount(reader.readInt());
		remaining -= 4;
		((EscherDggRecord) atom).setShapesSaved(reader.readInt());
		remaining -= 4;
		((EscherDggRecord) atom).setDrawingsSaved(reader.readInt());
		// The -4 covers the drawingsSaved int just read. A length of 32 leaves 20 after three
		// ints, so (20-4)/8 = 2 clusters. Division truncates toward zero, so only lengths of 8 or
		// less throw; a length of 12 yields (0-4)/8 = 0.
		int pairCount = (remaining - 4) / 8;
		if (pairCount < 0) {
			throw new IOException("Invalid record length: " + atom.getLength());
		}
		List<EscherDggRecord.FileIdCluster> pairs = new ArrayList<EscherDggRecord.FileIdCluster>();
		for (int i = 0; i < pairCount; i++) {
			// Java evaluates arguments left to right, so the first int read is the drawing group
			// id and the second is the shape ids used.
			pairs.add(new EscherDggRecord.FileIdCluster(reader.readInt(), reader.readInt()));
		}
		((EscherDggRecord) atom).setPairs(pairs.toArray(new EscherDggRecord.FileIdCluster[pairs.size()]));
	}

	@Override
	public void setAtom(EscherAtomRecord atom) {
		if (atom.getRecordType() == (short) 0xF006)
			this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
		writer.writeShort(atom.getOptions());
		writer.writeShort(atom.getRecordType());
		// The header length and idClusterCount go out as stored, not recomputed from pairs.length.
		writer.writeInt(atom.getLength());
		writer.writeInt(((EscherDggRecord) atom).getShapeIdMax());
		writer.writeInt(((EscherDggRecord) atom).getIdClusterCount());
		writer.writeInt(((EscherDggRecord) atom).getShapesSaved());
		writer.writeInt(((EscherDggRecord) atom).getDrawingsSaved());
		EscherDggRecord.FileIdCluster[] pairs = ((EscherDggRecord) atom).getPairs();
		for (int i = 0; i < pairs.length; i++) {
			writer.writeInt(pairs[i].getDrawingGroupId());
			writer.writeInt(pairs[i].getShapeIdsUsed());
		}
	}

}
