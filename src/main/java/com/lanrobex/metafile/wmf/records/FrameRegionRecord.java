/*
 * Extends FillRegionRecord with a frame size. read takes the parent's region and brush words, then
 * a height and a width. play strokes the region's bounding rectangle with a copy of the brush
 * paint instead of filling it; only width sets the stroke.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Paint;
import android.graphics.RectF;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.LogBrush;
import com.lanrobex.wmf.objects.RegionData;

import java.io.IOException;

/**
 * Draws a border around a region with a brush; the region is drawn as its bounding rectangle and
 * the border takes the record's width.
 */
public class FrameRegionRecord extends FillRegionRecord {
    private int height;
    private int width;

    public FrameRegionRecord() {
        super(0x0429);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        DrawableObject regionObject = lastMetafileDevice.getObject(region);
        DrawableObject brushObject = lastMetafileDevice.getObject(brush);
        if (regionObject instanceof RegionData && brushObject instanceof LogBrush) {
            LogBrush logBrush = (LogBrush) brushObject;
            logBrush.draw(lastMetafileDevice);
            // Copying the paint keeps the STROKE style and width off the brush's own paint, which
            // FillRegionRecord fills with.
            Paint paint = new Paint(logBrush.getPaint());
            paint.setStyle(Paint.Style.STROKE);
            // A zero or negative width is raised to 1; for example, width 0 strokes one unit wide.
            paint.setStrokeWidth(Math.max(width, 1));
            lastMetafileDevice.getCanvas().drawRect(new RectF(((RegionData) regionObject).getBounds()), paint);
        }
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        // The parent's read must run first, because region and brush come before the frame size in
        // the stream.
        super.read(reader, size);
        this.height = reader.readPackedShort();
        this.width = reader.readPackedShort();
    }
}
