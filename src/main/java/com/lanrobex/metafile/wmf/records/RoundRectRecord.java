/*
 * Draws a rounded rectangle from six values. read takes them in the order height, width, bottom,
 * right, top, left. The second constructor sets the same fields directly, so the record can be
 * played without being read. play builds a clockwise path on the device, then fills it and strokes
 * it.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Path;
import android.graphics.RectF;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class RoundRectRecord extends com.lanrobex.h.emf.Command {

    private int height;
    private int width;
    private int bottom;
    private int right;
    private int top;
    private int left;

    public RoundRectRecord() {
        super(0x0000061c);
    }

    public RoundRectRecord(int height, int width, int bottom, int right, int top, int left) {

        this();
        this.height = height;
        this.width = width;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.left = left;
    }

    /**
     * Width and height are halved and passed to addRoundRect as the corner radii.
     */
    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        Path path = new Path();
        RectF re = new RectF(left, top, right, bottom);
        // For example, a width of 20 and a height of 10 give corner radii of 10 and 5.
        path.addRoundRect(re, width / 2f, height / 2f, Path.Direction.CW);
        // Filling before stroking leaves the outline drawn over the fill.
        lastMetafileDevice.fillPath(path, false);
        lastMetafileDevice.strokePath(path, false);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // The corner size comes first, and the box follows in reverse order, ending with left.
        this.height = reader.readWordCount();
        this.width = reader.readWordCount();
        this.bottom = reader.readWordCount();
        this.right = reader.readWordCount();
        this.top = reader.readWordCount();
        this.left = reader.readWordCount();
    }
}
