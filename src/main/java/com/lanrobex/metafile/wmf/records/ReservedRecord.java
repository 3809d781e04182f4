/*
 * read hands the reader to the PaletteTable constructor, which takes the palette's bytes itself
 * and ignores size. play then passes that table to addObject, so play must follow read or null is
 * passed.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.PaletteTable;

import java.io.IOException;

/**
 * Palette creation (0x00F7). The palette is not applied, but it takes its place in the object
 * table so that later object indexes stay right.
 */
public class ReservedRecord extends com.lanrobex.h.emf.Command {
    private PaletteTable palette;

    public ReservedRecord() {
        super(0x00f7);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        lastMetafileDevice.addObject(palette);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.palette = new PaletteTable(reader);
    }
}
