/*
 * Keeps character positions with one int value per interval between consecutive positions; it is
 * read from or written to a stream as all positions first, then all values.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collect.IntList;
import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class PositionTable {
    public IntList cpList;
    public IntList dataList;

    public PositionTable(int cp) {
        this.cpList = new IntList();
        this.dataList = new IntList();
        this.cpList.append(cp);
    }

    public PositionTable(DocumentStream tableStream, int lcb) throws IOException {
        // Each entry costs a 4-byte position and a 4-byte value, plus one trailing position, so
        // lcb 20 gives 2 entries and 3 positions.
        int count = (lcb - 4) / 8;
        this.cpList = new IntList();
        this.dataList = new IntList();

        int i;
        for(i = 0; i < count + 1; ++i) {
            this.cpList.append(tableStream.getInt());
        }

        for(i = 0; i < count; ++i) {
            this.dataList.append(tableStream.getInt());
        }

    }

    public void append(int cp, int value) {
        this.cpList.append(cp);
        this.dataList.append(value);
    }

    /**
     * Linear scan over half-open intervals [cpList[i], cpList[i+1]); it returns -1 when cp is
     * before the first position or at or past the last one.
     */
    public int getIndex(int cp) {
        for(int i = 0; i < this.cpList.size() - 1; ++i) {
            if(this.cpList.get(i) <= cp && cp < this.cpList.get(i + 1)) {
                return i;
            }
        }

        return -1;
    }

    public int write(OleOutputStream out) throws IOException {
        int i;
        for(i = 0; i < this.cpList.size(); ++i) {
            out.writeInt(this.cpList.get(i));
        }

        for(i = 0; i < this.dataList.size(); ++i) {
            out.writeInt(this.dataList.get(i));
        }

        // Byte count of what was written, four per int.
        return 4 * (this.cpList.size() + this.dataList.size());
    }
}
