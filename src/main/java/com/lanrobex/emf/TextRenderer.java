/*
 * Draws metafile text on an Android canvas. Each record's raw bytes are turned into a string using
 * the charset last passed to setCharset, and for flagged records the text is shrunk to fit its
 * clip rectangle. The scale starts at 1 and fitText only lowers it, so once one record shrinks the
 * text, every later record on this device is drawn at that smaller scale.
 */
package com.lanrobex.emf;

import android.graphics.RectF;

import com.lanrobex.metafile.emf.util.FontCharset;
import com.lanrobex.metafile.playback.CanvasPlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.reader.RenderOptions;
import com.lanrobex.metafile.emf.objects.image.ImageRecord;

import java.io.UnsupportedEncodingException;

public class TextRenderer extends CanvasPlaybackDevice {
    private float scale;
    private int charset;

    public TextRenderer(DataReader ir, RenderOptions ud) {
        super(ir, ud);
        scale = 1.0F;
    }

    // Lowers the text scale when the mapped text is wider than its mapped clip rectangle.
    private void fitText(ImageRecord record) {
        // Only the x slot carries data: the measured width is mapped as the point (width, 0) by
        // the canvas matrix, in the same space as the mapped clip rectangle.
        float[] points = new float[2];
        points[0] = textPaint.measureText(record.getString());
        RectF rect = new RectF(record.getClipRect());
        getCanvas().getMatrix().mapPoints(points);
        getCanvas().getMatrix().mapRect(rect);
        float newScale = 1.0F;
        if (points[0] > rect.width())
            newScale = rect.width() / points[0] * 0.8F;
        if (newScale < scale)
            scale = newScale;
    }

    @Override
    public void drawText(ImageRecord record, int style, float x, float y) {
        String convertedString = "";
        if (record.getBits() != null)
            try {
                if (FontCharset.ANSI_CHARSET.getValue() == charset) {
                    convertedString = new String(record.getBits(), "US-ASCII");
                } else if (FontCharset.SYMBOL_CHARSET.getValue() == charset) {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < record.getBits().length; j++) {
                        // Masking with 255 turns the signed byte into 0 to 255, so byte -96 looks
                        // up code 160.
                        builder.append(SymbolMap.lookupSymbol(record.getBits()[j] & 255));
                    }

                    convertedString = builder.toString();
                } else if (FontCharset.RUSSIAN_CHARSET.getValue() == charset) {
                    convertedString = new String(record.getBits(), "Cp1251");
                }
                record.setString(convertedString);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

        if (record.isFlagged())
            fitText(record);

        super.drawTextScaled(record, style, x, y, scale);
    }

    /**
     * Must be set before drawText so the record bytes are decoded with the right charset.
     */
    public void setCharset(int newCharset) {
        charset = newCharset;
    }
}
