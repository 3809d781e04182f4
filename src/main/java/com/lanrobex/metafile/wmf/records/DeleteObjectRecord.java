/*
 * Only read changes: the parent's play still writes null into the slot, and the index here comes
 * from readWordCount.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Frees an object-table entry; the index is one word.
 */
public class DeleteObjectRecord extends com.lanrobex.metafile.emf.records.DeleteObjectRecord {

    public DeleteObjectRecord() {
        super(0x01f0);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        index = reader.readWordCount();
    }
}
