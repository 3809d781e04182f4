package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.BaseDataReader;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.rop.BitmapBlitter;
import com.lanrobex.wmf.enums.Rop3Code;

import java.io.IOException;

/**
 * Bit-block transfer. Its source bitmap, when present, is in the old device-dependent format,
 * which is skipped; only raster operations that need no source are played.
 */
public class BitBltRecord extends com.lanrobex.h.emf.Command {
    /**
     * Body size of the form without a bitmap: raster op, then seven words.
     */
    private static final int NO_BITMAP_SIZE = 18;

    private int ropCode;
    private int srcX;
    private int srcY;
    private int height;
    private int width;
    private int dstX;
    private int dstY;

    public BitBltRecord() {
        super(0x0922);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        Rop3Code rop3Code = Rop3Code.fromValue(ropCode);
        if (rop3Code == Rop3Code.PATCOPY || rop3Code == Rop3Code.PATINVERT || rop3Code == Rop3Code.DSTINVERT
                || rop3Code == Rop3Code.BLACKNESS || rop3Code == Rop3Code.WHITENESS) {
            new BitmapBlitter().blit(null, lastMetafileDevice.getBitmap(), lastMetafileDevice.getCanvas(),
                    lastMetafileDevice.getFillPaint(), srcX, srcY, 0, 0, dstX, dstY, width, height, rop3Code);
        }
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.ropCode = reader.readUnsignedInt32AsInt();
        this.srcY = reader.readPackedShort();
        this.srcX = reader.readPackedShort();
        if (size == NO_BITMAP_SIZE) {
            reader.readWordCount();
        }
        this.height = reader.readPackedShort();
        this.width = reader.readPackedShort();
        this.dstY = reader.readPackedShort();
        this.dstX = reader.readPackedShort();
        ((BaseDataReader) reader).updateBounds(dstX, dstY);
        ((BaseDataReader) reader).updateBounds(dstX + width, dstY + height);
    }
}
