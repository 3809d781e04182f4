package com.lanrobex.metafile.wmf.records;

import com.lanrobex.wmf.enums.MapMode;
import com.lanrobex.metafile.common.records.SetMapModeRecord;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Map-mode record; the constructor's style argument is ignored.
 */
public class BrushStyleRecord extends SetMapModeRecord {
    public BrushStyleRecord() {
        super(0x0103);
    }

    public BrushStyleRecord(int style) {
        this();
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // An unknown code is handled by MapMode.fromCode.
        this.mapMode = MapMode.fromCode(reader.readWordCount());
    }
}
