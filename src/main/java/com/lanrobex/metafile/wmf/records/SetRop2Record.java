/*
 * Parses the inherited SetRop2 record's rop2 by passing one word through RasterOp2.fromValue, and
 * keeps a following short in extraValue when size exceeds 2.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.wmf.enums.RasterOp2;
import com.lanrobex.metafile.emf.records.SetRop2;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Raster-op record that keeps an optional second word.
 */
public class SetRop2Record extends SetRop2 {
    private int extraValue;

    public SetRop2Record() {
        super(0x0104);
    }

    @Override
    public void read(final DataReader reader, final int size) throws IOException {
        this.rop2 = RasterOp2.fromValue(reader.readWordCount());
        // The extra short is present only when the size is above one word; otherwise extraValue
        // stays 0.
        if (size > 2) {
            // For example, size 4 consumes four bytes, while size 2 consumes only two.
            extraValue = reader.readShort();
        }
    }
}
