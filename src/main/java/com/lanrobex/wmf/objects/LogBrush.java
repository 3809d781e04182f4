/*
 * Brush that stores a style, color and hatch, from the constructor or from readRecord. Each draw
 * builds a new fill Paint from them and passes it to the playback device. Only the solid and null
 * styles are rendered as themselves.
 */
package com.lanrobex.wmf.objects;

import android.graphics.Paint;
import android.util.Log;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.metafile.playback.RecordParser;
import com.lanrobex.wmf.enums.BrushStyle;

import java.io.IOException;

public class LogBrush
        implements DrawableObject, RecordParser {

    public LogBrush() {
    }

    public LogBrush(BrushStyle style, int rgb, int hatchStyle) {
        init(style, rgb, hatchStyle);
    }

    /**
     * Solid brushes paint their color. A null brush keeps a new Paint with alpha 0. Any other
     * style logs a warning and falls back to one fixed color.
     */
    private void buildPaint() {
        paint = new Paint();
        if (brushStyle != BrushStyle.BS_SOLID) {
            if (brushStyle != BrushStyle.BS_NULL) {
                Log.w("RENDER", "Color not supported!!!");
                paint.setColor(-65536);
            } else {
                paint.setAlpha(0);
            }
        } else {
            paint.setColor(color);
        }
    }

    @Override
    public void draw(PlaybackDevice playbackdevice) {
        buildPaint();
        playbackdevice.setFillPaint(paint);
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns null until draw has run once, because only buildPaint creates the Paint.
     */
    public Paint getPaint() {
        return paint;
    }

    private void init(BrushStyle style, int rgb, int hatchStyle) {
        brushStyle = style;
        setColor(rgb);
        hatch = hatchStyle;
    }

    @Override
    public void readRecord(DataReader inputstreamwrapper, int len) throws IOException {
        int styleValue = inputstreamwrapper.readUnsignedInt32AsInt();
        brushStyle = BrushStyle.fromValue(styleValue);
        // An unrecognized style value is logged and treated as solid, so the brush still paints
        // its color.
        if (brushStyle == null) {
            Log.w("main", "unknown brush style: " + styleValue);
            brushStyle = BrushStyle.BS_SOLID;
        }
        setColor(inputstreamwrapper.readRgbColor());
        hatch = inputstreamwrapper.readUnsignedInt32AsInt();
    }

    public void setColor(int rgb) {
        color = rgb;
    }

    @Override
    public String toString() {
        Object args[] = {Integer.valueOf(color)};
        return (new StringBuilder()).append("LogBrushEx color ").append(String.format("%1$h", args)).append(" style ").append(brushStyle).toString();
    }

    protected int color;
    protected BrushStyle brushStyle;
    protected int hatch;
    private Paint paint;
}
