/*
 * Holds one end index as a four-byte record: an unsigned 16-bit index followed by a 16-bit
 * reserved field.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class EndIndexRecord {
    int endIndex;
    short reserved;

    public EndIndexRecord(int endIndex) {
        this.endIndex = endIndex;
    }

    public EndIndexRecord(DocumentStream stream) throws IOException {
        this.endIndex = stream.readUnsignedShort();
        this.reserved = stream.getShort();
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public int write(OleOutputStream out) throws IOException {
        out.writeUnsignedShort(this.endIndex);
        // The reserved value read from a stream is not written back; zero goes out instead, so the
        // record stays 4 bytes.
        out.writeUnsignedShort(0);
        return 4;
    }
}
