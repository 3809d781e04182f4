/*
 * Draws text runs onto a canvas set through setCanvas, reading script level, caps mode, colors and
 * decoration settings from the TextMeasurer passed to the constructor. drawTextRange shifts the
 * baseline for script levels 1 and 2, then draws the glyphs either plainly or through
 * drawTextWithEffects. After that it adds a strike line when the measurer's spacing is nonzero and
 * an underline when its offset is nonzero, each as long as the run's measured advance. Special
 * mode sends drawing to drawSmallCapsText instead. breakText separately finds a wrap point for a
 * plain string.
 */
package com.lanrobex.office.word.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.lanrobex.office.util.OptionFlags;
import com.lanrobex.util.UpperCaseCharSequence;
import com.lanrobex.util.WhitespaceUtils;

/**
 * Renders text runs and their decorations onto a canvas, taking into account
 * vertical alignment such as superscripting.
 */
public class TextRenderer {

    /**
     * Create a new text renderer based on a given text measuring strategy.
     * 
     * 
     * @param font
     */
    public TextRenderer(TextMeasurer font) {
        // A null measurer fails at construction rather than on the first draw, since every method
        // dereferences style.
        if (font == null) {
            throw new AssertionError();
        }
        this.style = font;
        // Decorations use this separate Paint, so their stroke width, style and color changes
        // never alter the measurer's TextPaint used for glyphs.
        this.paint = new Paint();
    }

    /**
     * Draw text string at a certain point. Whatever styling in
     * effect is used and correctly printed.
     * 
     * 
     * @param text
     * @param x
     * @param y
     */
    public void drawTextAt(CharSequence text, float x, float y) {
        if (text == null) {
            return;
        }
        drawTextRange(text, 0, text.length(), x, y);
    }

    /**
     * Draw a character range of the text.
     * 
     * 
     * @param text
     * @param begin
     * @param end
     * @param x
     * @param y
     * @see TextRenderer#drawTextAt(CharSequence,float,float)
     */
    public void drawTextRange(CharSequence text, int begin, int end,
            float x, float y) {
        if (text == null) {
            return;
        }
        if (this.style.isSpecialMode()) {
            drawSmallCapsText(text, begin, end, x, y);
            return;
        }
        // Level 1 moves y by ascent minus baseTop and level 2 by baseBottom minus descent; any
        // other value leaves the baseline unchanged. The decorations below use the shifted y, so
        // they follow the raised or lowered text.
        int verticalAlign = this.style.getScriptLevel();
        switch (verticalAlign) {
        case 1: {

            float sup = this.style.getBaseTop();
            float ascent = this.style.getAscent();
            y += -sup + ascent;
            break;
        }
        case 2:
            float baseBottom = this.style.getBaseBottom();
            float descent = this.style.getDescent();
            y += baseBottom - descent;
            break;
        case 0:
            break;
        }
        TextPaint tpaint = this.style.getPaint();
        if (this.style.hasDecoration()) {
            drawTextWithEffects(text, tpaint, begin, end, x, y);
        } else {
            canvas.drawText(text, begin, end, x, y, tpaint);
        }
        // Both decorations measure the same span with the measurer rather than this renderer's
        // paint, so their length matches the advance used during layout.
        if (this.style.getSpacing() != 0) {
            float advance = this.style.measureSpan(text, begin, end);
            drawStrikeStyled(advance, x, y);
        }
        if (this.style.getOffset() != 0) {
            float advance = this.style.measureSpan(text, begin, end);
            drawUnderlineStyled(advance, x, y);
        }
    }

    private void drawSmallCapsText(CharSequence text, int begin, int end,
                                   float x, float y) {
        int verticalAlign = this.style.getScriptLevel();
        switch (verticalAlign) {
            case 1: {

                float sup = this.style.getBaseTop();
                float ascent = this.style.getAscent();
                y += -sup + ascent;
                break;
            }
            case 2:
                float baseBottom = this.style.getBaseBottom();
                float descent = this.style.getDescent();
                y += baseBottom - descent;
                break;
            case 0:
                break;
        }
        TextPaint tpaint = this.style.getPaint();
        // begin and end are applied to the uppercased copy, so they only line up with the caller's
        // text while the copy keeps the source length.
        String str = toUpperSameLength(text);
        // Caps mode 2 draws the whole uppercased range at full size; other modes fall through to
        // the per-run loop below.
        if (this.style.getCapsMode() == 2) {
            if (this.style.hasDecoration())
                drawTextWithEffects(str, tpaint, begin, end, x, y);
            else
                canvas.drawText(str, begin, end, x, y, tpaint);
            if (this.style.getSpacing() != 0) {
                float advance = this.style.measureSpan(str, begin, end);
                drawStrikeStyled(advance, x, y);
            }
            if (this.style.getOffset() != 0) {
                float advance = this.style.measureSpan(str, begin, end);
                drawUnderlineStyled(advance, x, y);
            }
            return;
        }
        int offset = begin;
        float drawPoint = x;
        // widths is sized for the whole range but each getTextWidths call fills it from index 0,
        // so only the first length entries belong to the current run.
        float widths[] = new float[end - begin];
        OptionFlags result = new OptionFlags();
        while (offset < end) {
            int last = offset;
            // findCaseBoundary returns the end of the next run and reports in result.enabled
            // whether that run is drawn at full size or reduced size.
            offset = this.style.findCaseBoundary(str, text, offset, end, result);
            if (result.enabled) {
                int length = offset - last;
                int wend = last + length;
                tpaint.getTextWidths(str, last, wend, widths);
                float advance = 0.0f;
                for (int i = 0; i < length; i++) {
                    advance += widths[i];
                }
                if (this.style.hasDecoration())
                    drawTextWithEffects(str, tpaint, last, offset, drawPoint, y);
                else
                    canvas.drawText(str, last, offset, drawPoint, y, tpaint);
                drawPoint += advance;
            } else {
                // draw this run at a reduced text size
                float fullSize = tpaint.getTextSize();
                // The run is drawn at 72% of the current size, for example 20 px becomes 14.4 px.
                // The size is restored afterwards, so later runs and other users of the shared
                // TextPaint see the full size again.
                tpaint.setTextSize(0.72f * fullSize);
                int length = offset - last;
                int wend = last + length;
                tpaint.getTextWidths(str, last, wend, widths);
                float advance = 0.0f;
                for (int i = 0; i < length; i++) {
                    advance += widths[i];
                }
                if (this.style.hasDecoration())
                    drawTextWithEffects(str, tpaint, last, offset, drawPoint, y);
                else
                    canvas.drawText(str, last, offset, drawPoint, y, tpaint);
                drawPoint += advance;
                tpaint.setTextSize(fullSize);
            }
        }
        // The decoration length is the summed advance of all runs, mixing full-size and
        // reduced-size widths.
        float advance = drawPoint - x;
        if (this.style.getSpacing() != 0) {
            drawStrikeStyled(advance, x, y);
        }
        if (this.style.getOffset() != 0) {
            drawUnderlineStyled(advance, x, y);
        }
    }

    static String toUpperSameLength(CharSequence text) {
        return new StringBuilder(new UpperCaseCharSequence(text)).toString();
    }

    private void drawTextWithEffects(CharSequence text, TextPaint tpaint,
                                     int start, int end, float x, float y) {
        // Each branch draws an offset copy first, so the copy at the real position lands on top.
        // After the first two branches, tpaint is left in the measurer's color.
        if (this.style.isStrikeThrough()) {
            tpaint.setColor(Color.BLACK);
            canvas.drawText(text, start, end, x - 1f, y - 1f, tpaint);
            tpaint.setColor(this.style.getColor());
            canvas.drawText(text, start, end, x, y, tpaint);
        } else
        if (this.style.isDoubleStrike()) {
            tpaint.setColor(Color.BLACK);
            canvas.drawText(text, start, end, x + 1f, y + 1f, tpaint);
            tpaint.setColor(this.style.getColor());
            canvas.drawText(text, start, end, x, y, tpaint);
        } else
        if (this.style.isSmallCaps()) {
            // In this branch both offset copies use whatever color tpaint already holds. White is
            // drawn on top, then the measurer's color is put back.
            canvas.drawText(text, start, end, x - 1f, y - 1f, tpaint);
            canvas.drawText(text, start, end, x + 1f, y + 1f, tpaint);
            tpaint.setColor(Color.WHITE);
            canvas.drawText(text, start, end, x, y, tpaint);
            tpaint.setColor(this.style.getColor());
        } else
            canvas.drawText(text, start, end, x, y, tpaint);
    }

    /**
     * Find where to break the text so that it fits maxWidth, preferring the
     * last space or tab measured.
     * 
     * 
     * @param plain
     * @param maxWidth
     */
    public WordWrapResult breakText(String plain, int maxWidth) {
        int length;
        WordWrapResult result = new WordWrapResult();
        // Null or empty input returns the default result, with breakIndex 0 and width 0.
        if (plain == null || (length = plain.length()) <= 0) {
            return result;
        }
        TextPaint tpaint = this.style.getPaint();
        Rect outRect = new Rect();
        float guessed;
        int breakIndex = 0;
        int head = 0;
        guessed = 0.0f;
        for (; head < length; head++) {
            char ch = plain.charAt(head);
            // Width is only re-measured at spaces or tabs, using the ink bounds of the text before
            // that character. The loop can therefore stop only on a space whose prefix is wider
            // than maxWidth. For example, if "one" is 30 wide, "one two" is 70 wide and maxWidth
            // is 50, the break stays at 3 and the loop stops at index 7.
            if (WhitespaceUtils.isSpaceOrTab(ch)) {
                tpaint.getTextBounds(plain, 0, head, outRect);
                guessed = outRect.width();
                // the break stays at the last space that fits, unless none came before
                if (breakIndex == 0 || guessed <= maxWidth)
                    breakIndex = head;
            }
            if (guessed > maxWidth) {
                break;
            }
        }
        if (head < length) {
            // When the loop stopped early but no usable break was recorded, the break falls back
            // to the character before the stopping point.
            if (breakIndex == 0 && head > 1) {
                breakIndex = head - 1;
            }
        } else {
            // A full pass breaks at the end when the whole string fits or when no space was seen.
            // Otherwise it keeps the last space that fit.
            tpaint.getTextBounds(plain, 0, length, outRect);
            if (breakIndex == 0 || outRect.width() <= maxWidth)
                breakIndex = length;
        }
        // The reported width is the ink-bounds width of the chosen prefix, not its advance, and so
        // can differ slightly from measureSpan.
        tpaint.getTextBounds(plain, 0, breakIndex, outRect);
        result.width = outRect.width();
        result.breakIndex = breakIndex;
        return result;
    }

    /**
     * Draw underline aligned with the current value.
     * 
     * 
     * @param x
     * @param y
     * @param len
     */
    public void drawUnderlineAligned(float x, float y, float len) {
        int verticalAlign = this.style.getScriptLevel();
        switch (verticalAlign) {
        case 1: {

            float sup = this.style.getBaseTop();
            float ascent = this.style.getAscent();
            y += -sup + ascent;
            break;
        }
        case 2:
            float baseBottom = this.style.getBaseBottom();
            float descent = this.style.getDescent();
            y += baseBottom - descent;
            break;
        case 0:
            break;
        }
        // Only the underline is drawn here; this method adds no strike line, even when spacing is
        // set.
        if (this.style.getOffset() != 0) {
            drawUnderlineStyled(len, x, y);
        }
    }

    /**
     * Set the Canvas object used for further drawing operations.
     * 
     * 
     * @param drawOn
     */
    public void setCanvas(Canvas drawOn) {
        // Must be called before any drawing method, because canvas is otherwise null.
        this.canvas = drawOn;
    }

    /**
     * Draw a single underline.
     * 
     * 
     * @param len
     * @param x
     * @param y
     */
    private void drawUnderline(float len, float x, float y) {
        // The line sits half the cap height above y, using the stroke thickness computed by
        // setDecorationStroke.
        float under = y - this.style.getCapHeight() / 2.0f;
        setDecorationStroke();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x, under, x + len, under, paint);
    }

    /**
     * Draw the underline type of the current style in its color.
     * 
     * 
     * @param len
     * @param x
     * @param y
     */
    private void drawUnderlineStyled(float len, float x, float y) {
        paint.setColor(this.style.getColor());
        switch (this.style.getOffset()) {
        case 1:
            drawUnderline(len, x, y);
            break;
        case 2:
            drawDoubleUnderline(len, x, y);
            break;
        default:
            break;
        }
    }

    /**
     * Draw a strike line at half the descent below the baseline.
     * 
     * @param len
     * @param x
     * @param y
     */
    private void drawStrikeLine(float len, float x, float y) {
        float under = y + this.style.getDescent() / 2.0f;
        setDecorationStroke();
        paint.setStyle(Paint.Style.STROKE);
        // The line runs one pixel past the measured length.
        canvas.drawLine(x, under, x + len + 1f, under, paint);
    }

    private void drawStrikeStyled(float len, float x, float y) {
        // Strike lines use the highlight color, not the text color. Every nonzero spacing value
        // draws the same single line.
        paint.setColor(this.style.getHighlightColor());
        switch (this.style.getSpacing()) {
        case 1:
            drawStrikeLine(len, x, y);
            break;
        default:
            drawStrikeLine(len, x, y);
            break;
        }
    }

    private float setDecorationStroke() {
        final float descent = this.style.getDescent() / 2.0f;
        // Thickness is one sixth of the descent, clamped to at least 1. A descent of 12 gives 2,
        // and a descent of 4 gives 1 instead of about 0.67.
        float thick = descent / 3.0f;
        if (thick < 1.0f) {
            thick = 1.0f;
        }
        paint.setStrokeWidth(thick);
        return thick;
    }

    private void drawDoubleUnderline(float len, float x, float y) {
        final float top = this.style.getCapHeight() / 2.0f;
        final float thick = setDecorationStroke();
        paint.setStyle(Paint.Style.STROKE);
        // The two lines sit one thickness above and below the single-underline position. With y
        // 100, cap height 20 and thickness 2, they are drawn at 88 and 92.
        y -= top + thick;
        canvas.drawLine(x, y, x + len, y, paint);
        y += 2.0f * thick;
        canvas.drawLine(x, y, x + len, y, paint);
    }

    /**
     * Results of breaking a word.
     */
    public static class WordWrapResult {

        /**
         * the index to break at (exclusive).
         */
        public int breakIndex;

        /**
         * width of the text up to the break index.
         */
        public float width;

        /**
         * Create new word-wrapping result.
         */
        public WordWrapResult() {
            this.breakIndex = 0;
            this.width = 0.0F;
        }
    }

    private TextMeasurer style;

    /**
     * Graphics engine to render text into.
     */
    private Canvas canvas;

    private Paint paint;

    static final boolean DEBUG_ENABLED = false;
}
