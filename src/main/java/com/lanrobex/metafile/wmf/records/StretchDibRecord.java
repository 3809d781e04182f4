/*
 * Parses a stretched device-independent bitmap record into the inherited StretchDibitsRecord
 * fields: a raster op, a usage, source and destination rectangles, and then the image bytes
 * decoded by BitmapLoader. Like PatBltRecord, it widens the reader's bounds by the destination
 * rectangle, which requires the reader to be a BaseDataReader.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.image.BitmapLoader;
import com.lanrobex.wmf.enums.DibUsage;
import com.lanrobex.wmf.enums.Rop3Code;
import com.lanrobex.h.reader.BaseDataReader;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Bitmap record with a fixed header followed by image data.
 */
public class StretchDibRecord extends com.lanrobex.metafile.emf.records.StretchDibitsRecord {

    /**
     * Subtracted from size in read to find the length of the image data.
     */
    public static final int BODY_SIZE = 28;

    public StretchDibRecord() {
        super(0x0f43);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // The raster op is 32 bits; every field after it is a signed short, in reverse order.
        this.rop = Rop3Code.fromValue(reader.readUnsignedInt32AsInt());
        this.usage = DibUsage.fromValue(reader.readShort());
        this.srcHeight = reader.readShort();
        this.srcWidth = reader.readShort();
        this.srcY = reader.readShort();
        this.srcX = reader.readShort();
        this.height = reader.readShort();
        this.width = reader.readShort();
        this.y = reader.readShort();
        this.x = reader.readShort();
        ((BaseDataReader) reader).updateBounds(x, y);
        ((BaseDataReader) reader).updateBounds(x + width, y + height);

        // the bitmap data follows the fixed-size part of the record
        int bitmapSize = size - BODY_SIZE + 6;
        // A record too short to hold the header would give a negative length, so it is rejected.
        if (bitmapSize < 0) {
            throw new IOException("Invalid bitmap record size: " + size);
        }
        // The whole remaining payload is passed to the decoder as one image.
        this.bitmap = BitmapLoader.decode(reader.readBytes(bitmapSize));
    }

}
