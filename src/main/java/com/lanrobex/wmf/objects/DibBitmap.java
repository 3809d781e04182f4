/*
 * Holds a decoded bitmap that, when drawn, becomes the playback device's fill bitmap. readRecord
 * reads one skipped value and a usage value. It then reads four more values and passes them with a
 * fixed 32 to BitmapReader.readRows, and BitmapLoader.decode turns the returned rows into the
 * Bitmap.
 */
package com.lanrobex.wmf.objects;

import android.graphics.Bitmap;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.image.BitmapLoader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.metafile.playback.RecordParser;
import com.lanrobex.rop.BitmapReader;
import com.lanrobex.wmf.enums.DibUsage;

import java.io.IOException;

public class DibBitmap
        implements DrawableObject, RecordParser
{

    public DibBitmap()
    {
    }

    public DibBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(PlaybackDevice playbackdevice)
    {
        playbackdevice.setFillBitmap(bitmap);
    }

    @Override
    public void readRecord(DataReader inputstreamwrapper, int len)
        throws IOException
    {
        // This first unsigned value is read only to advance the stream to the usage field.
        inputstreamwrapper.readUnsignedInt();
        usage = DibUsage.fromValue((int)inputstreamwrapper.readUnsignedInt());
        // Java evaluates arguments left to right, so the four readUnsignedInt calls take the next
        // four values in stream order.
        bitmap = BitmapLoader.decode(BitmapReader.readRows(inputstreamwrapper, (int)inputstreamwrapper.readUnsignedInt(), (int)inputstreamwrapper.readUnsignedInt(), (int)inputstreamwrapper.readUnsignedInt(), (int)inputstreamwrapper.readUnsignedInt(), 32));
    }

    @Override
    public String toString()
    {
        String prefix = (new StringBuilder()).append(super.toString()).append(" dib len: ").toString();
        String size;
        // After the no-argument constructor and before readRecord the bitmap is null, so the text
        // shows "null" instead of a width and height.
        if(bitmap == null)
            size = "null";
        else
            size = (new StringBuilder()).append(bitmap.getWidth()).append(" ").append(bitmap.getHeight()).toString();
        return (new StringBuilder()).append(prefix).append(size).toString();
    }

    protected Bitmap bitmap;
    private DibUsage usage;
}
