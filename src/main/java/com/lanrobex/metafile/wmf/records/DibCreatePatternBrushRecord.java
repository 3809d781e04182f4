/*
 * read stores the two leading words, then decodes the remaining bytes into a bitmap wrapped in a
 * DibBitmap; play appends that object with addObject.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.image.BitmapLoader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.DibBitmap;

import java.io.IOException;

/**
 * Creates a brush that tiles a device-independent bitmap; the style and colour usage words come
 * before the bitmap.
 */
public class DibCreatePatternBrushRecord extends com.lanrobex.h.emf.Command {
    private int style;
    private int colorUsage;
    private DibBitmap brush;

    public DibCreatePatternBrushRecord() {
        super(0x0142);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        lastMetafileDevice.addObject(brush);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.style = reader.readWordCount();
        this.colorUsage = reader.readWordCount();
        // Two 2-byte words have already been read, so 4 is subtracted; for example, size 120
        // passes 116 bytes to BitmapLoader.decode.
        this.brush = new DibBitmap(BitmapLoader.decode(reader.readBytes(size - 4)));
    }
}
