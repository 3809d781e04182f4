/*
 * Supplies parsing for the inherited SetTextColor record: read ignores size and assigns the result
 * of readRgbColor to the inherited color field.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.metafile.emf.records.SetTextColor;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Text-color record storing an RGB color.
 */
public class SetTextColorRecord extends SetTextColor {

    public SetTextColorRecord() {
        super(0x0209);
    }


    @Override
    public void read(DataReader reader, int size) throws IOException {
        // readRgbColor consumes the whole color field.
        this.color = reader.readRgbColor();
    }

}
