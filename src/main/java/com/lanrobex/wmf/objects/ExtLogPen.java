/*
 * Extended pen whose constructor and readRecord read the same field order: style, width, extra
 * style, color, hatch, a count and that many style entries. Drawing turns the inherited penStyle,
 * width and color into an anti-aliased, stroke-only Paint. Cap, join and dash effect come from
 * PenStyle, and the Paint is handed to the playback device.
 */
package com.lanrobex.wmf.objects;

import android.graphics.Paint;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.enums.PenStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExtLogPen extends LogPen {

    /**
     * Parses the whole pen at construction, so the reader must already sit at the pen's first
     * field.
     */
    public ExtLogPen(DataReader inputstreamwrapper)
            throws IOException {
        penStyle = inputstreamwrapper.readUnsignedInt32AsInt();
        width = inputstreamwrapper.readUnsignedInt32AsInt();
        extraStyle = inputstreamwrapper.readSignedInt32();
        color = inputstreamwrapper.readRgbColor();
        hatch = inputstreamwrapper.readUnsignedInt32();
        int count = inputstreamwrapper.readUnsignedInt32AsInt();
        // Entries are collected in a list and then copied into a plain int array. A count of zero
        // leaves an empty array rather than null.
        List<Integer> entries = new ArrayList<Integer>();
        for (int j = 0; j < count; j++)
            entries.add(Integer.valueOf(inputstreamwrapper.readUnsignedInt32AsInt()));
        styleEntries = new int[entries.size()];
        for (int j = 0; j < styleEntries.length; j++)
            styleEntries[j] = entries.get(j).intValue();

    }

    @Override
    public void draw(PlaybackDevice playbackdevice) {
        // The flag value 1 is Paint's anti-alias flag.
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        // A zero width gives the fully transparent color 0, so a zero-width pen leaves no visible
        // mark.
        if (paint.getStrokeWidth() == 0.0F)
            paint.setColor(0);
        paint.setStrokeCap(PenStyle.toPaintCap(penStyle));
        paint.setStrokeJoin(PenStyle.toPaintJoin(penStyle));
        paint.setPathEffect(PenStyle.createDashEffect(penStyle));
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setDither(false);
        playbackdevice.setStrokePaint(paint);
    }

    @Override
    public void readRecord(DataReader inputstreamwrapper, int len)
            throws IOException {
        penStyle = inputstreamwrapper.readUnsignedInt32AsInt();
        width = inputstreamwrapper.readUnsignedInt32AsInt();
        extraStyle = inputstreamwrapper.readUnsignedInt32AsInt();
        color = inputstreamwrapper.readRgbColor();
        hatch = inputstreamwrapper.readUnsignedInt32();
        int count = inputstreamwrapper.readUnsignedInt32AsInt();
        List<Integer> entries = new ArrayList<Integer>();
        for (int j = 0; j < count; j++)
            entries.add(Integer.valueOf(inputstreamwrapper.readUnsignedInt32AsInt()));
        styleEntries = new int[entries.size()];
        for (int j = 0; j < styleEntries.length; j++)
            styleEntries[j] = entries.get(j).intValue();
    }

    @Override
    public String toString() {
        String s = super.toString();
        int strokeWidth = width;
        Object colorArgs[] = new Object[1];
        colorArgs[0] = Integer.valueOf(color);
        // %1$h prints the argument's hash code in hex, and an Integer's hash code is its value, so
        // color 255 prints as ff.
        String colorText = String.format("%1$h", colorArgs);
        Object styleArgs[] = new Object[1];
        styleArgs[0] = Integer.valueOf(penStyle);
        return (new StringBuilder()).append(s).append(" stroke width: ").append(strokeWidth).append(" color: ").append(colorText).append(String.format(" style: %1$h", styleArgs)).toString();
    }

    private int styleEntries[];
    private int extraStyle;
    private int hatch;
}
