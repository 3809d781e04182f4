/*
 * Reads a mode as a short. When size is greater than 2, it reads a second short into extraValue,
 * which the setter can also change later.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class StretchModeRecord extends com.lanrobex.h.emf.Command {

    private int extraValue;
    private int stretchMode;

    public StretchModeRecord() {
        super(0x0107);
    }

    public StretchModeRecord(int size) {
        this();
        this.stretchMode = size;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.stretchMode = reader.readShort();
        if (size > 2) {
            extraValue = reader.readShort();
        }
    }

    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }
}
