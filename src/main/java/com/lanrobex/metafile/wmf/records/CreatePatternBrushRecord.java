/*
 * read skips the whole body and always builds a solid PATTERN_GRAY brush; play appends it with
 * addObject, so later indices still count this brush.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.enums.BrushStyle;
import com.lanrobex.wmf.objects.LogBrush;

import java.io.IOException;

/**
 * Brush from an old device-dependent bitmap. That bitmap format is not decoded: the brush fills
 * grey, and it takes its place in the object table.
 */
public class CreatePatternBrushRecord extends com.lanrobex.h.emf.Command {
    private static final int PATTERN_GRAY = 0xFF808080;

    private LogBrush brush;

    public CreatePatternBrushRecord() {
        super(0x01f9);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        lastMetafileDevice.addObject(brush);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // Skipping all of size keeps the stream on the start of the next record even though
        // nothing here is parsed.
        reader.skip(size);
        this.brush = new LogBrush(BrushStyle.BS_SOLID, PATTERN_GRAY, 0);
    }
}
