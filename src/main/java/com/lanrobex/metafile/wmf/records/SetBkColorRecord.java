/*
 * Holds a ColorRef, built from the reader in read or passed to the second constructor; the
 * ColorRef constructor consumes the colour bytes, and size is ignored. playEmpty takes a
 * TextRenderer, not a PlaybackDevice, and is not an override of play.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.emf.TextRenderer;
import com.lanrobex.metafile.wmf.objects.ColorRef;

import java.io.IOException;

/**
 * Record holding one color, parsed from the stream by ColorRef.
 */
public class SetBkColorRecord extends com.lanrobex.h.emf.Command {

    private ColorRef color;

    public SetBkColorRecord() {
        super(0x0201);
    }

    public SetBkColorRecord(ColorRef color) {
        this();
        this.color = color;
    }

    /**
     * Does nothing; the stored color is never applied.
     */
    public void playEmpty(TextRenderer lastMetafileDevice) {

    }
    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.color = new ColorRef(reader);
    }
}
