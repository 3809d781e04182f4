package com.lanrobex.office.word.measure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.util.DisplayMetrics;

import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.layout.geometry.LayoutRect;

/**
 * Agnostic graphics context for rendering pages.
 */
public class GraphicsContext {

    /**
     * Line style codes taken by drawLineStyled. LINE_SOLID_STYLE and any code not listed here fall
     * to its default branch and draw a plain solid line.
     */
    public static final int LINE_NONE_STYLE = 0;
    public static final int LINE_SOLID_STYLE = 1;
    public static final int LINE_OFFSET_UP_STYLE = 2;
    public static final int LINE_THICK_STYLE = 3;

    public static final int DOT_FINE_STYLE = 4;
    public static final int DASH_LONG_STYLE = 5;
    public static final int DASH_FINE_STYLE = 6;
    public static final int DASH_DOT_FINE_STYLE = 7;
    public static final int DASH_EXTRA_LONG_STYLE = 8;

    public static final int LINE_ZIGZAG_STYLE = 9;
    public static final int LINE_DOUBLE_STYLE = 10;
    public static final int LINE_WIDE_ZIGZAG_STYLE = 11;

    public static final int DASH_DOT_FINE_WIDE_STYLE = 12;
    public static final int DASH_FINE_WIDE_STYLE = 13;
    public static final int DASH_LONG_WIDE_STYLE = 14;
    public static final int DASH_EXTRA_LONG_WIDE_STYLE = 15;
    public static final int DOT_FINE_WIDE_STYLE = 16;

    /**
     * Dash patterns are in units of stroke width. drawDashedLine multiplies each entry by the
     * current width and rounds up, so DASH_LONG_PATTERN at width 2 gives dashes of 10 and gaps of
     * 4. Every pattern's length must be 2, 4 or 6, because those are the only slots in dashCache
     * that hold an array.
     */
    private static final float[] DASH_LONG_PATTERN = { 5.0F, 2.0F };
    private static final float[] DASH_EXTRA_LONG_PATTERN = { 10.0F, 4.0F };
    private static final float[] DASH_FINE_PATTERN = { 1.0F, 1.0F, 4.0F, 1.0F };
    private static final float[] DASH_DOT_FINE_PATTERN = { 1.0F, 1.0F, 1.0F, 1.0F, 3.0F, 1.0F };
    private static final float[] DOT_PATTERN = { 1.0F, 1.0F };

    /**
     * Dash intervals scaled to the stroke width, indexed by pattern length.
     * Each array is cached here to avoid allocating one per line.
     */
    private float[][] dashCache = { null, null , new float[2], null, new float[4], null, new float[6] };

    /**
     * Create new graphics context
     * 
     * 
     */
    public GraphicsContext(Activity context, ImageLoader imageLoader) {
        // Metrics start at platform defaults so scale is usable even without an Activity. A
        // non-null context then overwrites metrics and scale with the real display values.
        this.paint = new Paint();
        style = new TextMeasurer();
        textRenderer = new TextRenderer(style);
        metrics = new DisplayMetrics();
        metrics.setToDefaults();
        scale = metrics.density;
        this.imageLoader = imageLoader;

        if (context != null) {
            loadDisplayMetrics(context);
        }
        
    }

    /**
     * Get cropping bounds currently in effect.
     * 
     * 
     */
    public LayoutRect getClipBounds() {
        return this.clipBounds;
    }

    /**
     * Set current cropping region, intersected with current bounds.
     * 
     * 
     * @param newClip
     */
    public void intersectClip(LayoutRect newClip) {
        // Narrows clipBounds in place, then replaces the canvas clip with the result. A canvas
        // must already be set.
        this.clipBounds.intersect(newClip);
        this.canvas.clipRect(toRect(this.clipBounds), Op.REPLACE);
    }

    /**
     * Builds a zigzag of whole cubic periods from (x0, y0) with amplitude 1.8 times lineWidth.
     * Returns null for a zero-length line, and every caller then draws nothing.
     */
    private Path buildZigzagPath(
        float x0,
        float y0,
        float x1,
        float y1,
        float lineWidth
    ) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len;
        // Axis-aligned lines take their length directly, without hypot.
        if (dx != 0.0F) {
            if (dy != 0.0F) {
                len = (float) Math.hypot(dx, dy);
            } else {
                len = Math.abs(dx);
            }
        } else {
            if (dy == 0.0F) {
                return null;
            }
            len = Math.abs(dy);
        }

        /** amplitude of the zigzag. */
        float w = lineWidth * 1.8F;

        /** half the length of one period of the zigzag pattern. */
        float h = 1.5F * w;

        /** get number of periods to line. */
        int divisions = Math.round(len / (h + h));
        // Lines shorter than half a period still get one full curve, stretched or squeezed to fit.
        if (divisions == 0) {
            divisions = 1;
        }

        /** half of one period, fitted to the line length. */
        h = (len / (divisions + divisions));

        /** define a series of points to interpolate. */
        float[] tmp = this.scratchPoints;
        // One period laid along +x from the origin: control points (h, w) and (h, -w), end point
        // (2h, 0).
        tmp[0] = h;
        tmp[1] = w;
        tmp[2] = h;
        tmp[3] = -w;
        tmp[4] = h + h;
        tmp[5] = 0.0F;

        /** rotate these to match the line drawn. */
        if (dx != 0.0F) {
            if (dy != 0.0F) {
                Matrix m = new Matrix();
                m.setSinCos(dy / len, dx / len);
                m.mapPoints(tmp);
            } else if (dx < 0.0F) {
                tmp[0] = -tmp[0];
                tmp[2] = -tmp[2];
                tmp[4] = -tmp[4];
            }
        } else {
            h = tmp[0];
            tmp[0] = tmp[1];
            tmp[1] = h;
            h = tmp[2];
            tmp[2] = tmp[3];
            tmp[3] = h;
            h = tmp[4];
            tmp[4] = tmp[5];
            tmp[5] = h;
            if (dy < 0.0F) {
                tmp[1] = -tmp[1];
                tmp[3] = -tmp[3];
                tmp[5] = -tmp[5];
            }
        }

        /** now build a definite line out of it starting at (x0, y0). */
        Path path0 = new Path();
        // A new Path starts at (0, 0), so path0 holds one period relative to the origin. addPath
        // translates each copy to the current start point.
        path0.cubicTo(tmp[0], tmp[1], tmp[2], tmp[3], tmp[4], tmp[5]);
        Path path = new Path();
        int i = 0;
        do {
            path.addPath(path0, x0, y0);
            // The next period starts where this one ended.
            x0 += tmp[4];
            y0 += tmp[5];
        } while ((++i) < divisions);
        return path;
    }

    /**
     * The copy shares this context's DisplayMetrics instance and scale, but has its own paint and
     * clip bounds and no canvas until setCanvas is called.
     */
    public GraphicsContext copy() {
        GraphicsContext gc = new GraphicsContext(null, this.imageLoader);
        gc.metrics = this.metrics;
        gc.scale = this.scale;
        return gc;
    }

    /**
     * Convert an arbitrary unit value to pixels.
     * 
     * @param value
     *            Value to scale
     * @return Value in pixels, scaled.
     */
    public float scaleToPixels(float value) {
        return this.scale * value;
    }

    /**
     * Draw the given bitmap to the canvas.
     * 
     * 
     * @param image
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void drawBitmap(Bitmap image, float x, float y, int width,
            int height) {
        // The whole bitmap is stretched into width by height pixels at (x, y).
        Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
        RectF dst = new RectF(x, y, x + width, y + height);
        canvas.drawBitmap(image, src, dst, null);
    }

    /**
     * Draw two parallel lines, offset to either side of the given line.
     * 
     * 
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     */
    public void drawOffsetLine(float x0, float y0, float x1, float y1) {
        // Each of the two lines is drawn 0.66 times the stroke width thick, but never under 1 px,
        // and is displaced that same amount to either side. Example: width 3 gives offset 1.98.
        // The caller's stroke width is restored afterwards.
        float linewidth = paint.getStrokeWidth();
        float offset = 0.66F * linewidth;
        if (offset < 1.0F) {
            offset = 1.0F;
        }
        float[] tmp = this.scratchPoints;
        computeDirection(x0, y0, x1, y1, tmp);
        tmp[0] *= offset;
        tmp[1] *= offset;
        this.paint.setStrokeWidth(offset);
        drawLine(x0 + tmp[0], y0 + tmp[1], x1 + tmp[0], y1 + tmp[1]);
        drawLine(x0 - tmp[0], y0 - tmp[1], x1 - tmp[0], y1 - tmp[1]);
        this.paint.setStrokeWidth(linewidth);
    }

    /**
     * Draw a dashed line between two points using a DashPathEffect.
     * 
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param pattern
     *            A small fraction array representing scalar measurements of the
     *            line thickness. This method will scale to whatever the line
     *            width is eventually set at.
     */
    private void drawDashedLine(float x0, float y0, float x1,
            float y1, float pattern[]) {
        // Dash arrays are reused from dashCache by pattern length instead of being allocated per
        // line. The do-while needs a non-empty pattern.
        float[] replaceDash = this.dashCache[pattern.length];
        float width = paint.getStrokeWidth();
        int i = replaceDash.length;
        do {
            --i;
            /**
             * Scale each pattern element by the stroke width, rounded up.
             */
            replaceDash[i] = (float)Math.ceil(width * pattern[i]);
        } while (i > 0);
        // The previous path effect is put back so later plain lines are not dashed.
        PathEffect restoreDash = paint.getPathEffect();
        paint.setPathEffect(new DashPathEffect(replaceDash, 0.0F));
        drawLine(x0, y0, x1, y1);
        paint.setPathEffect(restoreDash);
    }

    /**
     * Draw a line with one and a half times line width
     * between two points.
     * 
     * 
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public void drawThickLine(float startX, float startY, float endX,
            float endY) {
        float width = paint.getStrokeWidth();
        // Example: width 1 draws at ceil(1.5) = 2. The original width is restored afterwards.
        paint.setStrokeWidth((float)Math.ceil(1.5F * width));
        drawLine(startX, startY, endX, endY);
        paint.setStrokeWidth(width);
    }
    
    private void drawThickDashedLine(float x0, float y0, float x1, float y1,
    		float pattern[]) {
    	float width = paint.getStrokeWidth();
    	// Widening happens before drawDashedLine reads the width, so the dashes scale too.
    	// Example: width 2 draws at 3, and DASH_LONG_PATTERN becomes {15, 6}.
    	paint.setStrokeWidth((float)Math.ceil(1.5F * width));
    	
    	drawDashedLine(x0, y0, x1, y1, pattern);
    	
    	paint.setStrokeWidth(width);
    }

    public void fillRectWithPaint(LayoutRect paintRect, Paint rectPaint) {
    	// Draws with the caller's paint and leaves this context's paint untouched.
    	Rect rect = toRect(paintRect);
    	canvas.drawRect(rect, rectPaint);
    }
    
    /**
     * Fill this rectangle with the default color and paint, which are set with
     * separate 'set' methods.
     * 
     * 
     */
    public void fillRect(LayoutRect paintRect) {
        Rect rect = toRect(paintRect);
        // Uses whatever style the shared paint has. The line-drawing methods set it to STROKE and
        // leave it so.
        canvas.drawRect(rect, this.paint);
    }

    /**
     * Draw a zigzag line between two points.
     * 
     * 
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public void drawZigzagLine(float startX, float startY, float endX,
            float endY) {
        float drawWidth = paint.getStrokeWidth();
        // The 1 px floor only affects the zigzag amplitude. The paint's stroke width is left as
        // is.
        if (drawWidth < 1.0F) {
            drawWidth = 1.0F;
        }
        Path path = buildZigzagPath(startX, startY, endX, endY, drawWidth);
        if (path == null) {
            return;
        }
        paint.setStyle(Style.STROKE);
        canvas.drawPath(path, paint);
    }

    /**
     * Draw two parallel zigzag lines between two points.
     * 
     * 
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public void drawDoubleLine(float startX, float startY, float endX,
            float endY) {
        // Each of the two zigzags is built and stroked at half the stroke width, at least 1 px,
        // and shifted that same amount to either side of the line. Example: width 4 gives two 2 px
        // zigzags whose centres are 4 px apart.
        float half = paint.getStrokeWidth();
        float drawWidth = half;
        // start calculating with half of drawWidth to give distance from center
        // after
        half /= 2.0F;
        if (half < 1.0F) {
            half = 1.0F;
        }
        Path path = this
                .buildZigzagPath(startX, startY, endX, endY, half);
        if (path == null) {
            return;
        }
        float[] tmp = this.scratchPoints;
        computeDirection(startX, startY, endX, endY, tmp);
        tmp[0] *= half;
        tmp[1] *= half;
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(half);
        // The path is moved in place. Shifting +d and then -2d draws the copies at +d and -d.
        path.offset(tmp[0], tmp[1]);
        canvas.drawPath(path, paint);
        path.offset(-2.0F * tmp[0], -2.0F * tmp[1]);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(drawWidth);
    }

    public void drawWideZigzagLine(float startX, float startY,
            float endX, float endY) {
        float ljWidth = paint.getStrokeWidth();

        // The amplitude base is half the stroke width, but never under 1 px. The stroke is 1.5
        // times the width. Example: width 4 gives amplitude 3.6 and a 6 px stroke.
        float phaseWidth = 1.0F;
        if (ljWidth >= 2.0F) {
            phaseWidth = (ljWidth / 2.0F);
        }

        Path path = this.buildZigzagPath(startX, startY, endX,
                endY, phaseWidth);
        if (path == null) {
            return;
        }

        paint.setStyle(Style.STROKE);

        paint.setStrokeWidth(1.5F * ljWidth);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(ljWidth);
    }

    /**
     * Convert an EMU value to pixels.
     * 
     * 
     * @param emu
     * @return Value in pixels, scaled.
     */
    public float emuToPixels(int emu) {
        // Example: 63500 EMU at scale 2 gives 20 px. pixelsToEmu is the inverse, truncated toward
        // zero.
        return (this.scale * (emu / 6350.0F));
    }
    
    /**
     * Fill this rectangle with a plain style disregarding coloring and pattern.
     * 
     * @param paintRect
     */
    public void fillRectPlain(LayoutRect paintRect) {
        Rect rect = toRect(paintRect);
        // Clearing the flags and shader changes the shared paint for every later draw, and its
        // style is left as FILL.
        paint.setFlags(0);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, this.paint);
    }

    public TextMeasurer getStyle() {
        return this.style;
    }

    /**
     * Get the currently selected color.
     * 
     * 
     */
    public int getColor() {
        return paint.getColor();
    }

    public ImageLoader getImageLoader()
    {
    	return this.imageLoader;
    }
    
    /**
     * Get the window scale to be applied to all fixed units later.
     * 
     * 
     */
    public float getScale() {
        // Returns the zoom factor alone, with density divided out. Example: density 2 and
        // setZoom(1.5) give scale 3, and this returns 1.5.
        return this.scale / this.metrics.density;
    }

    /**
     * Reload display metrics values from a given context.
     * 
     * 
     * @param context
     */
    public void loadDisplayMetrics(Activity context) {
        // Resets scale to the bare density, discarding any zoom set earlier.
        context.getWindowManager().getDefaultDisplay()
            .getMetrics(this.metrics);
        this.scale = metrics.density;
    }

    /**
     * Draws a line between two points. This keeps the current style.
     * 
     * 
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     */
    public void drawLine(float x0, float y0, float x1, float y1) {
        paint.setStyle(Style.STROKE);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    /**
     * Draw a line using a line style.
     * 
     * 
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param ljStyle
     */
    public void drawLineStyled(float x0, float y0, float x1,
            float y1, int ljStyle) {
        switch (ljStyle) {
            case GraphicsContext.LINE_NONE_STYLE:
                {
                    break;
                }
            case GraphicsContext.LINE_WIDE_ZIGZAG_STYLE:
                {
                    drawWideZigzagLine(x0, y0, x1, y1);
                    break;
                }
            case GraphicsContext.LINE_ZIGZAG_STYLE:
                {
                    drawZigzagLine(x0, y0, x1, y1);
                    break;
                }
            case GraphicsContext.LINE_DOUBLE_STYLE:
                {
                    drawDoubleLine(x0, y0, x1, y1);
                    break;
                }
            case GraphicsContext.LINE_OFFSET_UP_STYLE:
                {
                    drawOffsetLine(x0, y0, x1, y1);
                    break;
                }
            case GraphicsContext.DOT_FINE_STYLE:
                {
                    drawDashedLine(x0, y0, x1, y1, DOT_PATTERN);
                    break;
                }
            case GraphicsContext.DASH_LONG_STYLE:
                {
                    drawDashedLine(x0, y0, x1, y1, DASH_LONG_PATTERN);
                    break;
                }
            case GraphicsContext.DASH_FINE_STYLE:
                {
                    drawDashedLine(x0, y0, x1, y1, DASH_FINE_PATTERN);
                    break;
                }
            case GraphicsContext.DASH_DOT_FINE_STYLE:
                {
                    drawDashedLine(x0, y0, x1, y1, DASH_DOT_FINE_PATTERN);
                    break;
                }
            case GraphicsContext.DASH_EXTRA_LONG_STYLE:
                {
                    drawDashedLine(x0, y0, x1, y1, DASH_EXTRA_LONG_PATTERN);
                    break;
                }
            case GraphicsContext.LINE_THICK_STYLE:
                {
                    drawThickLine(x0, y0, x1, y1);
                    break;
                }
            case GraphicsContext.DASH_DOT_FINE_WIDE_STYLE:
            	{
            		drawThickDashedLine(x0, y0, x1, y1, DASH_DOT_FINE_PATTERN);
            		break;
            	}
            case GraphicsContext.DASH_FINE_WIDE_STYLE:
            	{
            		drawThickDashedLine(x0, y0, x1, y1, DASH_FINE_PATTERN);
            		break;
            	}
            case GraphicsContext.DASH_LONG_WIDE_STYLE:
            	{
            		drawThickDashedLine(x0, y0, x1, y1, DASH_LONG_PATTERN);
            		break;
            	}
            case GraphicsContext.DASH_EXTRA_LONG_WIDE_STYLE:
            	{
            		drawThickDashedLine(x0, y0, x1, y1, DASH_EXTRA_LONG_PATTERN);
            		break;
            	}
            case GraphicsContext.DOT_FINE_WIDE_STYLE:
            	{
            		drawThickDashedLine(x0, y0, x1, y1, DOT_PATTERN);
            		break;
            	}
            default:
                {
                    drawLine(x0, y0, x1, y1);
                    break;
                }
        }
    }

    /**
     * Convert pixels to an EMU value.
     * 
     * 
     * @param pixels
     * @return Value in EMU.
     */
    public int pixelsToEmu(float pixels) {
        // The cast truncates toward zero, so fractional units are dropped.
        return (int)(6350.0F * pixels / this.scale);
    }

    public int pixelsToTenths(float pixels) {
        return (int) (10.0F * pixels / this.scale);
    }

    public float halfPointsToPixels(float halfPoints) {
        // Example: 12 at scale 2 gives 2 × 12 × 2 = 48 px.
        return (2.0F * halfPoints * this.scale);
    }

    /**
     * Set the Canvas object used for further drawing operations.
     * 
     * 
     * @param drawOn
     */
    public void setCanvas(Canvas drawOn) {
        // The text renderer draws on the same canvas. This must be called before any drawing
        // method.
        this.canvas = drawOn;
        textRenderer.setCanvas(canvas);
    }

    /**
     * Set the drawing cropping to use, replacing the current cropping area of
     * the graphics context.
     * 
     * 
     * @param bounds
     */
    public void setClip(LayoutRect bounds) {
    	// Unlike intersectClip, this ignores the previous bounds. Both the stored bounds and the canvas
    	// clip are replaced.
    	this.clipBounds.copyFrom(bounds);
    	this.canvas.clipRect(toRect(bounds), Op.REPLACE);
    }

    /**
     * Set the drawing color to use.
     * 
     * 
     * @param newColor
     */
    public void setColor(int newColor) {
        paint.setColor(newColor);
    }

    /**
     * Set the scale amount used when this context converts measurements. Use
     * <code>getScale()</code> for the initial value.
     * 
     * 
     * @param factor
     */
    public void setZoom(float factor) {
        // Zoom is stored folded into scale, so every conversion method follows it.
        this.scale = factor * this.metrics.density;
    }

    /**
     * Set the default stroke width to use. This does not have to be called
     * every time, as it sticks until the next time.
     * 
     * 
     * @param width
     */
    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    /**
     * Get the text renderer for this context.
     * 
     * 
     */
    public TextRenderer getTextRenderer() {
        return textRenderer;
    }

    /** drawn style. */
    public Paint paint;

    /** get measurement strategy equivalent to current paint and style. */
    private TextMeasurer style;

    /** draws text rectangle by rectangle/point by point. */
    private TextRenderer textRenderer;

    /** graphics engine for Android! */
    private Canvas canvas = null;

    private DisplayMetrics metrics;

    /** pixels per unit: the display density times the zoom. */
    private float scale;

    /**
     * Current clipping bounds.
     */
    private LayoutRect clipBounds = new LayoutRect();

    /**
     * Temporary scratch area for transformed points.
     */
    private float[] scratchPoints = new float[6];

    ImageLoader imageLoader = null;

    /**
     * Compute the unit vector perpendicular to the line between two points.
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param results
     */
    public static void computeDirection(float x0, float y0, float x1, float y1,
    		float[] results) {
    	// dy is taken as y0 - y1, so the result is (-Δy, Δx) divided by the length, a
    	// perpendicular unit vector. Example: (0, 0) to (10, 0) yields (0, 1). A zero-length line
    	// yields (0, 0).
    	float dx = x1 - x0;
    	float dy = y0 - y1;
    	if (dy != 0.0F) {
    		if (dx != 0.0F) {
    			float length = (float)Math.hypot((double)dy, (double)dx);
    			dy /= length;
    			dx /= length;
    		} else {
    			dy = Math.signum(dy);
    		}
    	} else {
    		dx = Math.signum(dx);  
    	}
    	results[0] = dy;
    	results[1] = dx;
    }

    /**
     * Convert a docx LayoutRect to an Android graphics Rect. This reuses an
     * existing Rect and changes it with new positions.
     * 
     * @param docRect
     * @return Android rect
     */
    private Rect toRect(LayoutRect docRect) {
        // One Rect is reused, so each result is overwritten by the next conversion and must not be
        // held.
        if (this.scratchRect != null) {
            this.scratchRect.set(docRect.left, docRect.top, docRect.right,
                    docRect.bottom);
        } else {
            this.scratchRect = new Rect(docRect.left, docRect.top, docRect.right,
                    docRect.bottom);
        }
        return this.scratchRect;
    }

    // Conversions and pooling

    /**
     * Convert an Android graphics Rect to a LayoutRect, which are both just four
     * integer values as fields.
     * 
     * @param drawRect
     * @return Converted Rect
     */
    private LayoutRect toDocRect(Rect drawRect) {
        return new LayoutRect(drawRect.left, drawRect.top, drawRect.right,
                drawRect.bottom);
    }

    /**
     * Convert a value in tenths to pixels as (value * scale) / 10, using the
     * currently-set scale.
     * 
     * @param twips
     * @return Value in pixels, scaled.
     */
    public float tenthsToPixels(int twips) {
        // Example: 25 tenths at scale 2 gives 5 px.
        return (twips * this.scale / 10.0F);
    }

    /**
     * Reused scratch rectangle for coordinate conversion.
     */
    private Rect scratchRect;
}
