/*
 * Supplies only parsing for the inherited object-selection record: read writes the inherited index
 * field from one word, and no play override appears here.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Object-selection record whose index is one word.
 */
public class SelectObjectRecord extends com.lanrobex.metafile.emf.records.SelectObjectRecord {
    public SelectObjectRecord() {
        super(0x012d);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // Only one word is read, whatever the size.
        index = reader.readWordCount();

    }
}
