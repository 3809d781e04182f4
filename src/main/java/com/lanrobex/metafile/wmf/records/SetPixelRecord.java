package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.wmf.objects.ColorRef;

import java.io.IOException;

/**
 * Record holding a color and a point; the color comes first in the stream, then y and x.
 */
public class SetPixelRecord extends com.lanrobex.h.emf.Command {

    private int y;
    private int x;
    private ColorRef color;

    public SetPixelRecord() {
        super(0x041f);
    }

    public SetPixelRecord(ColorRef color, int x, int y) {
        this();
        this.color = color;
        this.x = x;
        this.y = y;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // ColorRef consumes its bytes before the coordinates are read.
        this.color = new ColorRef(reader);
        this.y = reader.readWordCount();
        this.x = reader.readWordCount();
    }
}
