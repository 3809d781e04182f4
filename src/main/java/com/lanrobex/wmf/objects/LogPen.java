/*
 * Pen holding a style code, a color and a width, set by a constructor or by readRecord. draw
 * converts them into a stroke-only Paint for the playback device, with cap, join and dash pattern
 * all taken from the same style code through PenStyle.
 */
package com.lanrobex.wmf.objects;

import android.graphics.Paint;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.metafile.playback.RecordParser;
import com.lanrobex.wmf.enums.PenStyle;

import java.io.IOException;

public class LogPen
        implements DrawableObject, RecordParser {

    public LogPen() {
    }

    public LogPen(int style, int rgb) {
        penStyle = style;
        color = rgb;
        // The two-argument constructor defaults the width to 1, and the three-argument constructor
        // then replaces it.
        width = 1;
    }

    public LogPen(int style, int rgb, int penWidth) {
        this(style, rgb);
        width = penWidth;
    }

    @Override
    public void draw(PlaybackDevice playbackdevice) {
        Paint paint = new Paint();
        PenStyle style = PenStyle.fromValue(penStyle);
        // A null pen gets color 0, which is fully transparent, so its strokes still run but leave
        // no mark.
        if (style != PenStyle.PS_NULL) {
            paint.setColor(color);
        } else {
            paint.setColor(0);
        }
        paint.setStrokeWidth(width);
        paint.setStrokeCap(PenStyle.toPaintCap(penStyle));
        paint.setStrokeJoin(PenStyle.toPaintJoin(penStyle));
        paint.setPathEffect(PenStyle.createDashEffect(penStyle));
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(false);
        playbackdevice.setStrokePaint(paint);
    }

    @Override
    public void readRecord(DataReader inputstreamwrapper, int len) throws IOException {
        penStyle = inputstreamwrapper.readUnsignedInt32AsInt();
        width = inputstreamwrapper.readUnsignedInt32AsInt();
        // This value sits between the width and the color in the record and is discarded.
        inputstreamwrapper.readUnsignedInt32AsInt();
        color = inputstreamwrapper.readRgbColor();
    }

    protected int penStyle;
    protected int color;
    protected int width;
}
