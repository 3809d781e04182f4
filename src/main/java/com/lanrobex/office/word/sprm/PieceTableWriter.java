/*
 * Collects pieces and writes them as a piece table: a marker byte 2, a 4-byte body length, count+1
 * positions, then count descriptors.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collect.IntList;
import com.lanrobex.ole.OleOutputStream;

import java.io.IOException;
import java.util.ArrayList;

public class PieceTableWriter {
    public IntList cpPositions;
    public ArrayList pieceDescriptors;

    public PieceTableWriter() {
        this.cpPositions = new IntList();
        this.pieceDescriptors = new ArrayList();
        // Seeding 0 keeps cpPositions one entry longer than pieceDescriptors, which write relies
        // on; each append then adds the end position of the new piece.
        this.cpPositions.append(0);
    }

    public void append(int cp, int offset) {
        this.cpPositions.append(cp);
        PieceDescriptor descriptor = new PieceDescriptor(offset, true);
        this.pieceDescriptors.add(descriptor);
    }

    public int write(OleOutputStream out) throws IOException {
        out.writeByte((byte) 2);
        int count = this.pieceDescriptors.size();
        int size = (count + 1) * 4 + PieceDescriptor.getSize() * count;
        out.writeInt(size);

        int i;
        for(i = 0; i < count + 1; ++i) {
            out.writeInt(this.cpPositions.get(i));
        }

        for(i = 0; i < count; ++i) {
            ((PieceDescriptor)this.pieceDescriptors.get(i)).write(out);
        }

        // Adds the marker byte and the length int to the body size.
        return size + 5;
    }
}
