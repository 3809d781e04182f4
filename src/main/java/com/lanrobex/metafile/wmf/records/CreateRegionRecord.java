/*
 * read walks the fixed region header, keeps only the four bounding shorts as a Rect inside
 * RegionData and skips the rest of the body; play appends that region through addObject.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.RegionData;

import java.io.IOException;

/**
 * Creates a region object. Only its bounding rectangle is kept; the scan lines after it are
 * skipped.
 */
public class CreateRegionRecord extends com.lanrobex.h.emf.Command {
    /**
     * Bytes up to and including the bounds: five words, one 32-bit count and four shorts, so 5 x 2
     * + 4 + 4 x 2 = 22.
     */
    private static final int HEADER_SIZE = 22;

    private RegionData region;

    public CreateRegionRecord() {
        super(0x06ff);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        lastMetafileDevice.addObject(region);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // nextInChain, objectType, objectCount (32 bits), regionSize, scanCount, maxScan
        reader.readWordCount();
        reader.readWordCount();
        reader.readUnsignedInt32AsInt();
        reader.readWordCount();
        reader.readWordCount();
        reader.readWordCount();
        int left = reader.readPackedShort();
        int top = reader.readPackedShort();
        int right = reader.readPackedShort();
        int bottom = reader.readPackedShort();
        this.region = new RegionData(new Rect(left, top, right, bottom));
        // Only the bytes past the header are skipped; for example, size 38 skips 16 bytes of scan
        // data, and a size of 22 or less skips nothing.
        if (size > HEADER_SIZE) {
            reader.skip(size - HEADER_SIZE);
        }
    }
}
