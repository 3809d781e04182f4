/*
 * Extends the inherited restore record with a signed value. read fills it from one packed short,
 * and the int constructor sets it directly; no play override appears here.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Restore-state record that also keeps a signed 16-bit value.
 */
public class RestoreDcRecord extends com.lanrobex.metafile.emf.records.RestoreDcRecord {

    private int value;

    public RestoreDcRecord() {
        super(0x0127);
    }

    public RestoreDcRecord(int i) {
        this();
        this.value = i;
    }


    @Override
    public void read(DataReader reader, int size) throws IOException {
        // A packed short keeps the sign, so negative values survive.
        this.value = reader.readPackedShort();
    }
}
