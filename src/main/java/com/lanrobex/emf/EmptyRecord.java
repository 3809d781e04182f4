/*
 * A command that consumes its record body and draws nothing; the constructor's data words are
 * ignored, only the type reaches the superclass, and the reported data size is zero.
 */
package com.lanrobex.emf;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.metafile.playback.SkippableRecord;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.reader.Constants;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

/**
 * Record that skips its data and draws nothing.
 */
public class EmptyRecord extends Command implements SkippableRecord, Constants {

    public EmptyRecord() {
        this(-1, new int[0]);
    }

    public EmptyRecord(int type, int dataWords[]) {
        super(type);
    }

    public void playEmpty(PlaybackDevice device) {
    }

    @Override
    public void read(DataReader reader, int reclen)
            throws IOException {
        // Skipping all reclen bytes leaves the reader at the next record header.
        reader.skip(reclen);
    }

    @Override
    public int getDataSize() {
        return 0;
    }
}
