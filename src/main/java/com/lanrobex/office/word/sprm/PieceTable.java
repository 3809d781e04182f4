/*
 * Reads a piece table, count+1 character positions followed by count piece descriptors, and maps a
 * character position to the piece that holds it.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.reader.FieldException;

import com.lanrobex.collect.IntList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class PieceTable {
    public PieceDescriptor[] pieces;
    public int[] charPositions;

    public PieceTable() {
    }

    public PieceTable(DocumentStream stream) throws IOException {
        // The leading int is a byte length; each piece costs a 4-byte position plus 8 descriptor
        // bytes, and the trailing position adds 4, so a length of 28 gives 2 pieces.
        int count = (stream.getInt() - 4) / 12;
        if(count <= 0) {
            throw new FieldException();
        } else {
            IntList boundaries = new IntList();
            ArrayList<PieceDescriptor> descriptors = new ArrayList<PieceDescriptor>();

            int i;
            for(i = 0; i < count + 1; ++i) {
                boundaries.append(stream.getInt());
            }

            for(i = 0; i < count; ++i) {
                descriptors.add(new PieceDescriptor(stream));
            }

            this.charPositions = new int[boundaries.size()];
            for(i = 0; i < this.charPositions.length; ++i) {
                this.charPositions[i] = boundaries.get(i);
            }

            this.pieces = descriptors.toArray(new PieceDescriptor[descriptors.size()]);
        }
    }

    /**
     * Returns i with charPositions[i] <= cp < charPositions[i+1]; a binarySearch miss of
     * -(insertion)-1 becomes insertion-1, so for {0,10,20} and cp 15 the result is 1, and a cp
     * below the first position gives -1.
     */
    public int findPiece(int cp) {
        int index = Arrays.binarySearch(this.charPositions, cp);
        if(index < 0) {
            index = -(index + 2);
        }

        return index;
    }
}
