/*
 * Parses a flood-fill record into a mode word, a ColorRef and a start point read Y before X as
 * packed shorts; no play override appears here.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.wmf.objects.ColorRef;

import java.io.IOException;

/**
 * Flood fill from a point; the values are kept, the fill is not played.
 */
public class ExtFloodFillRecord extends com.lanrobex.h.emf.Command {
    private int mode;
    private ColorRef color;
    private int y;
    private int x;

    public ExtFloodFillRecord() {
        super(0x0548);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.mode = reader.readWordCount();
        // The ColorRef constructor takes its bytes from the same reader, so the coordinates must
        // be read after it; size is ignored.
        this.color = new ColorRef(reader);
        this.y = reader.readPackedShort();
        this.x = reader.readPackedShort();
    }
}
