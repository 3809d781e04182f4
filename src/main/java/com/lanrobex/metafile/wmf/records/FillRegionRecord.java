/*
 * Stores two object-table indexes read as words and looks both up on the device at playback. When
 * they resolve to a RegionData and a LogBrush, it fills the region's bounding box with the brush's
 * paint; any other pair of object kinds makes playback do nothing. FrameRegionRecord extends this
 * class and reuses its fields and read.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Path;
import android.graphics.RectF;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.LogBrush;
import com.lanrobex.wmf.objects.RegionData;

import java.io.IOException;

/**
 * Fills a region from the object table with a brush from the object table. The region is drawn
 * as its bounding rectangle.
 */
public class FillRegionRecord extends com.lanrobex.h.emf.Command {
    protected int region;
    protected int brush;

    public FillRegionRecord() {
        super(0x0228);
    }

    /**
     * Lets a subclass such as FrameRegionRecord pass its own record code while keeping the region
     * and brush fields.
     */
    protected FillRegionRecord(int type) {
        super(type);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        DrawableObject regionObject = lastMetafileDevice.getObject(region);
        DrawableObject brushObject = lastMetafileDevice.getObject(brush);
        if (regionObject instanceof RegionData && brushObject instanceof LogBrush) {
            Path path = new Path();
            path.addRect(new RectF(((RegionData) regionObject).getBounds()), Path.Direction.CW);
            LogBrush logBrush = (LogBrush) brushObject;
            // The brush's draw runs on the device before its paint is taken, the same order
            // FrameRegionRecord follows.
            logBrush.draw(lastMetafileDevice);
            lastMetafileDevice.getCanvas().drawPath(path, logBrush.getPaint());
        }
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        this.region = reader.readWordCount();
        this.brush = reader.readWordCount();
    }
}
