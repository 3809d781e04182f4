/*
 * Declares the target that metafile records play on: state setters, path and text drawing, an
 * int-indexed object table and a save/restore stack. In CanvasPlaybackDevice, setBounds must
 * precede setBitmap, window, viewport and map mode values take effect through updateMatrix, and
 * fill and stroke append to the current path instead of drawing while path caching is on.
 */
package com.lanrobex.metafile.playback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.lanrobex.metafile.emf.objects.image.ImageRecord;
import com.lanrobex.h.reader.RenderOptions;
import com.lanrobex.wmf.enums.MapMode;
import com.lanrobex.wmf.enums.RasterOp2;

/**
 * A common interface implemented by any playback device for a metafile.
 * 
 */

public interface PlaybackDevice {
	/**
	 * Returns the index where the object was stored, for later getObject or setObject calls.
	 */
	public abstract int addObject(DrawableObject drawing);

	public abstract void setObject(int object, DrawableObject drawing);

	public abstract void setCanvas(Canvas canvas);

	public abstract void setWorldTransform(Matrix matrix);

	/**
	 * In CanvasPlaybackDevice, forceDraw draws even when path caching would otherwise append the
	 * path.
	 */
	public abstract void fillPath(Path aPath, boolean forceDraw);

	public abstract void setTextPaint(TextPaint textPaint);

	public abstract void setMapMode(MapMode mapMode);

	public abstract void setRop2(RasterOp2 color);

	public abstract void drawText(ImageRecord rec, int scaleFlags, float width, float length);

    public abstract void save();

	public abstract DrawableObject getObject(int index);

	public abstract void setBkMode(int bkMode);

	public abstract int getVersion();

	public abstract int getTextColor();

	public abstract void setPath(Path path);

	public abstract void strokePath(Path aPath, boolean forceDraw);

	public abstract void setOrientation(float orientation);

	public abstract void setPolyFillMode(int polyFillMode);

	public abstract void setTextAlign(int textAlign);

	public abstract void setBitmap(Bitmap bitmap);

	public abstract void setFillPaint(Paint fillPaint);

	public abstract void addPath(Path aPath);

	public abstract void clipToBounds(Rect bounds);

	public abstract void setEscapement(float escapement);

	public abstract void setFillBitmap(Bitmap fillBitmap);

	public abstract void setStrokePaint(Paint strokePaint);

	public abstract void fill(Path aPath);

	public abstract void setWindowOrg(Point origin);

	public abstract void setWindowExt(Rect extents);

	public abstract void setClipPath(Path clipPath);

	public abstract void setViewportOrg(Point origin);

	public abstract void setViewportExt(Rect extents);

	public abstract Paint getFillPaint();

    Path getClipPath();

	int getPolyFillMode();

	MapMode getMapMode();

    Matrix getWorldTransform();

    Paint getStrokePaint();

	public abstract Bitmap getBitmap();

	public abstract android.graphics.Rect getBounds();

	Path.FillType getFillType();

    Path getPath();

	public abstract RasterOp2 getRop2();

	public abstract TextPaint getTextPaint();

	public abstract RenderOptions getUserData();

	public abstract Rect getWindowExt();

	public abstract Rect getViewportExt();

	public abstract boolean isPathCaching();

	void resetClip();

    /**
     * Rebuilds the canvas mapping from the bounds, map mode and window and viewport values set so
     * far; call it after changing any of them.
     */
    void updateMatrix();

	/**
	 * Undoes the last save; in CanvasPlaybackDevice an unmatched restore only resets the clip.
	 */
	void restore();

	void stroke(Path aPath);

	public abstract void setUseDeviceBounds(boolean b);

    public abstract Canvas getCanvas();

	public abstract void setPathCaching(boolean b);

	public abstract void setVersion(int version);

	public abstract void setBackgroundColor(int backgroundColor);

	public abstract void setBounds(Rect rect);

	public abstract void setFillType(Path.FillType winding);

	public abstract void setTextColor(int color);
}
