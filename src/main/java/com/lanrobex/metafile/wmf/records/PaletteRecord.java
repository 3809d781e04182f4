/*
 * Record whose palette table is built by passing the reader to the PaletteTable constructor, which
 * decides how much to consume, or is handed in whole through the second constructor.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.wmf.objects.PaletteTable;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PaletteRecord extends com.lanrobex.h.emf.Command {

    private PaletteTable palette;

    public PaletteRecord() {
        super(0x0037);
    }

    public PaletteRecord(PaletteTable palette) {
        this();
        this.palette = palette;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.palette = new PaletteTable(reader);
    }
}
