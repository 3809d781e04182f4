/*
 * read takes the style word, takes the width from the x field, discards the y field and reads the
 * colour; play appends the LogPen through addObject.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.LogPen;

import java.io.IOException;

/**
 * Creates a pen: style word, width as a point (only x counts), then the colour.
 */
public class CreatePenIndirectRecord extends com.lanrobex.h.emf.Command {
    private LogPen pen;

    public CreatePenIndirectRecord() {
        super(0x02fa);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        lastMetafileDevice.addObject(pen);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        int style = reader.readWordCount();
        int width = reader.readPackedShort();
        // The y half of the width point must still be consumed so that the colour is read from the
        // right offset.
        reader.readPackedShort();
        int color = reader.readRgbColor();
        this.pen = new LogPen(style, color, width);
    }
}
