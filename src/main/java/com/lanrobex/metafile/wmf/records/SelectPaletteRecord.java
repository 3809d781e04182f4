/*
 * Reads one word into value, or takes it from the second constructor; playEmpty has an empty body
 * and leaves the renderer untouched.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.emf.TextRenderer;

import java.io.IOException;

public class SelectPaletteRecord extends com.lanrobex.h.emf.Command {

    private int value;

    public SelectPaletteRecord() {
        super(0x0234);
    }

    public SelectPaletteRecord(int i) {
        this();
        this.value = i;
    }

    public void playEmpty(TextRenderer lastMetafileDevice) {

    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.value = reader.readWordCount();
    }
}
