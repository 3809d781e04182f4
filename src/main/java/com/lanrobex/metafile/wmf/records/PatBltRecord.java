/*
 * Parses a pattern blit into a raster-op code and a destination rectangle. On play it runs them
 * through a new BitmapBlitter against the device's bitmap, canvas and fill paint. read also grows
 * the reader's tracked bounds by the rectangle's two corners. For that it casts the reader to
 * BaseDataReader, so any other DataReader implementation throws ClassCastException there.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.wmf.enums.Rop3Code;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.BaseDataReader;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.rop.BitmapBlitter;

import java.io.IOException;

/**
 * Copies an area onto the device bitmap with a raster operation and widens the reader's bounds to
 * cover it.
 */
public class PatBltRecord extends com.lanrobex.h.emf.Command {

    /**
     * Raster-operation code.
     */
    private int ropCode;

    /**
     * Height of the area.
     */
    private int height;

    /**
     * Width of the area.
     */
    private int width;

    /**
     * X coordinate of the destination.
     */
    private int dstX;

    /**
     * Y coordinate of the destination.
     */
    private int dstY;


    public PatBltRecord() {
        super(1565);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        BitmapBlitter candraw = new BitmapBlitter();
        // fromValue maps the stored 32-bit code to a Rop3Code; the field keeps the raw code until
        // play.
        Rop3Code rop3Code = Rop3Code.fromValue(ropCode);
        // Source offsets are all zero and no source bitmap is passed, so only the destination
        // rectangle and the raster operation shape the result.
        candraw.blit(null, lastMetafileDevice.getBitmap(), lastMetafileDevice.getCanvas(), lastMetafileDevice.getFillPaint(), 0, 0,
                0, 0, dstX, dstY, width, height, rop3Code);

    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // The raster-operation code comes first as a 32-bit value; the four 16-bit fields after it
        // are stored in reverse order, height before width and Y before X.
        this.ropCode = reader.readUnsignedInt32AsInt();
        this.height = reader.readPackedShort();
        this.width = reader.readPackedShort();
        this.dstY = reader.readPackedShort();
        this.dstX = reader.readPackedShort();
        ((BaseDataReader) reader).updateBounds(dstX, dstY);
        ((BaseDataReader) reader).updateBounds(dstX + width, dstY + height);
    }

}
