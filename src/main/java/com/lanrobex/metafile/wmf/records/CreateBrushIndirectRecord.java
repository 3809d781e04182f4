/*
 * read builds a LogBrush from the three fields, and play appends it through addObject, so the
 * brush takes the device's lowest free slot rather than a stored index.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.enums.BrushStyle;
import com.lanrobex.wmf.objects.LogBrush;

import java.io.IOException;

/**
 * Creates a brush: style word, colour, hatch word. An unknown style is read as solid.
 */
public class CreateBrushIndirectRecord extends com.lanrobex.h.emf.Command {
    private LogBrush brush;

    public CreateBrushIndirectRecord() {
        super(0x02fc);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        lastMetafileDevice.addObject(brush);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        BrushStyle style = BrushStyle.fromValue(reader.readWordCount());
        int color = reader.readRgbColor();
        int hatch = reader.readWordCount();
        // For a style word that fromValue does not list, it yields null, which is mapped to
        // BS_SOLID here so the brush always has a style.
        this.brush = new LogBrush(style == null ? BrushStyle.BS_SOLID : style, color, hatch);
    }
}
