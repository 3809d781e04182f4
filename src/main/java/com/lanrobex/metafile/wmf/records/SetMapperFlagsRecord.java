/*
 * Stores one value, read with readUnsignedInt32AsInt or given to the int constructor. read ignores
 * size, and no play override exists.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Record holding a 32-bit value.
 */
public class SetMapperFlagsRecord extends com.lanrobex.h.emf.Command {

    private int value;

    public SetMapperFlagsRecord() {
        super(0x0231);
    }

    public SetMapperFlagsRecord(int i) {
        this();
        this.value = i;
    }


    @Override
    public void read(DataReader reader, int size) throws IOException {
        // Reads four bytes, unlike the word-sized value records.
        this.value = reader.readUnsignedInt32AsInt();
    }
}
