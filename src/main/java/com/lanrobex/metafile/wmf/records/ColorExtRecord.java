package com.lanrobex.metafile.wmf.records;

import com.lanrobex.metafile.common.records.TextColorRecord;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Text-color record storing an RGB color.
 */
public class ColorExtRecord extends TextColorRecord {

    public ColorExtRecord() {
        super(0x0209);
    }


    @Override
    public void read(DataReader reader, int size) throws IOException {
        // readRgbColor consumes the whole color field.
        this.color = reader.readRgbColor();
    }

}
