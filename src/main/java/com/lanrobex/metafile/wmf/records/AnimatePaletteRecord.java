/*
 * Either read parses a PaletteTable from the stream and ignores size, or the second constructor
 * supplies one; no play is overridden, so the palette is only held.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.wmf.objects.PaletteTable;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Holds a newly created palette parsed from the stream.
 */
public class AnimatePaletteRecord extends com.lanrobex.h.emf.Command {

    private PaletteTable palette;

    public AnimatePaletteRecord() {
        super(0x0436);
    }

    public AnimatePaletteRecord(PaletteTable palette) {
        this();
        this.palette = palette;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // PaletteTable reads its own length and entries.
        this.palette = new PaletteTable(reader);
    }
}
