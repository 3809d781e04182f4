/*
 * Handles a record of any given id. read skips size bytes and getDataSize reports 0. toString
 * names the id through RecordLogger, or prints null id when there is no match.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.wmf.enums.RecordLogger;

import java.io.IOException;

public class UnknownRecord extends com.lanrobex.h.emf.Command {

    public UnknownRecord(int id) {
        super(id);
    }

    @Override
    public int getDataSize() {
        return 0;
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        reader.skip(size);
    }

    @Override
    public String toString() {
        RecordLogger logger = RecordLogger.fromId(getType());
        return super.toString() + " : " + (logger == null ? " null id " :logger.name());
    }
}
