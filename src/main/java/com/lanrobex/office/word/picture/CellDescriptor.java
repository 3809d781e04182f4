package com.lanrobex.office.word.picture;

import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.doc.reader.record.StreamRecord;
import com.lanrobex.util.ByteArrayBuffer;

import java.io.IOException;

/**
 * A table cell descriptor (TC80) that the binary writer fills and writes once per cell.
 */
public class CellDescriptor extends StreamRecord {

    public CellDescriptor(ByteStream stream) throws IOException {
        super(stream);
    }
    
    public CellDescriptor() {
    	super();
	}

    /** tcgrf: the flag word; bits 9 to 11 hold the width unit (ftsWidth). */
    private short flags;
    /** wWidth: the preferred cell width. */
    private short width;

    public void setType(short type) {
        flags = (short) ((flags & ~0x0E00) | ((type & 0x7) << 9));
    }

    public void setValue(short value) {
        width = value;
    }

    /**
     * Writes the 20-byte TC80: tcgrf, wWidth and four empty 4-byte borders (top, left, bottom,
     * right).
     */
    public void write(ByteArrayBuffer out) {
        out.writeShort(flags);
        out.writeShort(width);
        for (int i = 0; i < 4; i++) {
            out.writeInt(0);
        }
    }

    public void reset() {
        flags = 0;
        width = 0;
    }
}
