/*
 * Supplies parsing for the inherited SetMapMode record, converting one word to a MapMode and
 * storing it in mapMode. size is ignored, and exactly one word is read.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.wmf.enums.MapMode;
import com.lanrobex.metafile.emf.records.SetMapMode;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Map-mode record; the constructor's style argument is ignored.
 */
public class SetMapModeRecord extends SetMapMode {
    public SetMapModeRecord() {
        super(0x0103);
    }

    public SetMapModeRecord(int style) {
        this();
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // An unknown code is handled by MapMode.fromValue.
        this.mapMode = MapMode.fromValue(reader.readWordCount());
    }
}
