/*
 * Renders parsed metafile records onto an Android Canvas backed by a Bitmap. setBounds must come
 * before setBitmap, which builds the canvas, the default paints and the base matrix; updateMatrix
 * then maps the picture bounds, the window or viewport settings, or the reader's device bounds
 * onto the bitmap size. Records set paints, raster op, map mode and transforms through the
 * setters, then call fill, stroke or drawText. While path caching is on, fill and stroke append to
 * the current path instead of drawing. save pushes a DeviceState snapshot and restore pops it, and
 * created objects live in an integer-keyed table that reuses free slots.
 */
package com.lanrobex.metafile.playback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Region.Op;
import android.text.TextPaint;
import android.util.Log;

import com.lanrobex.metafile.emf.objects.image.ImageRecord;
import com.lanrobex.metafile.emf.records.TextAlignment;
import com.lanrobex.h.reader.BaseDataReader;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.reader.RenderOptions;
import com.lanrobex.wmf.enums.MapMode;
import com.lanrobex.wmf.enums.RasterOp2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
 * An implementation of PlaybackDevice, which renders a metafile to an Android
 * canvas.
 * 
 */
public class CanvasPlaybackDevice implements PlaybackDevice {
	private int version;
	private int backgroundColor;
	private int bkMode;
	private Rect bounds;
	private Paint fillPaint;
	private Bitmap fillBitmap;
	private Canvas canvas;
	private Path clipPath;
	private Path.FillType fillType;
	private int polyFillMode;
	private DataReader input;
	private MapMode mapMode;
	private Path path;
	private Matrix worldTransform;
	private Paint strokePaint;
	private Bitmap bitmap;
	/**
	 * Canvas matrix captured in setBitmap. updateMatrix starts from a copy of it on each call, so
	 * repeated calls do not pile up translations and scales.
	 */
	private Matrix baseMatrix;
	private float scaleX = 1f;
	private float scaleY = 1f;
	private RasterOp2 rop2 = RasterOp2.R2_COPYPEN;

	private int textAlign = 0;
	private int textColor;
	protected TextPaint textPaint;
	private float orientation = 0;
	private float escapement = 0;
	private boolean pathCaching = false;
	private Point windowOrg;
	private Rect windowExt;
	private Point viewportOrg;
	private Rect viewportExt;

	private float matrixValues[] = new float[9];
	/**
	 * When true, updateMatrix starts from the coordinate extremes tracked by the input reader
	 * instead of the bounds rectangle.
	 */
	private boolean useDeviceBounds = false;

	/**
	 * Maps Integer indices to DrawableObject entries; a key mapped to null counts as free in
	 * nextFreeIndex.
	 */
	protected HashMap objectTable = new HashMap();
	Stack stateStack = new Stack();
	/**
	 * Set by setFillBitmap and cleared by setFillPaint; fillPath uses it to choose tiled bitmap
	 * fill or solid paint fill.
	 */
	private boolean bitmapFill = false;

	private RenderOptions userData;


    public CanvasPlaybackDevice(DataReader input, RenderOptions userData) {
        this.version = 1;
        this.input = null;
        this.mapMode = MapMode.MM_TEXT;
        this.input = input;
        setUserData(userData);
    }

	@Override
	public void addPath(Path aPath) {
		path.addPath(aPath);
	}

	@Override
	public void clipToBounds(Rect bounds) {
		Matrix ctm = getCanvas().getMatrix();
		RectF rfClip = new RectF(bounds);
		ctm.mapRect(rfClip);

		if (RectF.intersects(rfClip, new RectF(0,0,getCanvas().getWidth(),getCanvas().getHeight())))
			getCanvas().clipRect(bounds, Region.Op.REPLACE);
	}

	@Override
	public void drawText(ImageRecord rec, int scaleFlags, float width,
						  float length) {
		drawTextScaled(rec, scaleFlags, width, length, 1.0f);
	}

	/**
	 * Draws the record's string at its origin using the alignment flags, escapement and
	 * orientation, with the text size multiplied by fontScale for this call only. Canvas.getMatrix
	 * returns a copy, so the matrix taken below can be put back at the end, and the rotations do
	 * not carry over to later drawing.
	 */
	public void drawTextScaled(ImageRecord record, int scaleFlags, float scaleX, float scaleY, float fontScale) {
		Paint.FontMetrics metrics;
		if ((textAlign & TextAlignment.TextAlignFlag.TA_UPDATECP.getMode()) == 0) {
		}
		int y = 0;
		// TA_CENTER takes precedence over TA_RIGHT; with neither flag the text is left-aligned at
		// the origin x.
		if ((textAlign & TextAlignment.TextAlignFlag.TA_CENTER.getMode()) == 0) {
			if ((textAlign & TextAlignment.TextAlignFlag.TA_RIGHT.getMode()) == 0) {
				textPaint.setTextAlign(Paint.Align.LEFT);
			} else {
				textPaint.setTextAlign(Paint.Align.RIGHT);
			}
		} else {
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
		// With TA_BASELINE the origin y is the baseline. With TA_BOTTOM the baseline moves up by
		// the font's bottom metric so that descenders end at the origin. Otherwise the baseline
		// sits one text size below the origin, so origin y 100 with text size 24 gives 124.
		if ((textAlign & TextAlignment.TextAlignFlag.TA_BASELINE.getMode()) == 0) {
			if ((textAlign & TextAlignment.TextAlignFlag.TA_BOTTOM.getMode()) == 0) {
				y = (int) (record.getOrigin().y + textPaint.getTextSize());
			} else {
				metrics = textPaint.getFontMetrics();
				y = (int) (record.getOrigin().y - metrics.bottom);
			}
		} else {
			y = record.getOrigin().y;
		}
		if ((textAlign & TextAlignment.TextAlignFlag.TA_BASELINE.getMode()) == 0) {
		}
		Matrix matrix = getCanvas().getMatrix();
		if ((escapement % 360) != 0){
			// Canvas rotation is clockwise in degrees, so 360 minus the angle turns the text
			// counterclockwise about its origin. An escapement of 90 rotates by 270, a quarter
			// turn counterclockwise; orientation below is added the same way.
			getCanvas().rotate(360.0f - escapement, record.getOrigin().x, record.getOrigin().y);
		}
		if ((orientation % 360) != 0){
			getCanvas().rotate(360.0f - orientation, record.getOrigin().x, record.getOrigin().y);
		}
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		Rect rect = new Rect();
		textPaint.getTextBounds(record.getString(), 0, record.getString().length(), rect);
		float[] widths = new float[1];
		String printedText = record.getString();
		if (printedText.length() > 0) {
			textPaint.getTextWidths("" + printedText.charAt(printedText.length() - 1), widths);
		}

		float unscaledSize = textPaint.getTextSize();

		if (fontScale != 1.0F) {
			textPaint.setTextSize(unscaledSize * fontScale);
		}

		if (record.getPaletteTotal() > 0) {
			float[] value = new float[record.getString().length() * 2];
			value[0] = (float) record.getOrigin().x;
			value[1] = (float) y;

			for (int i = 2; i < value.length; i += 2) {

				value[i] = value[i - 2] + record.getPalette()[i / 2 - 1];
				value[i + 1] = y;
			}
		}
		getCanvas().drawText(record.getString(), record.getOrigin().x, y, textPaint);
		textPaint.setTextSize(unscaledSize);
		getCanvas().setMatrix(matrix);
	}

	@Override
	public void fill(Path aPath) {
		fillPath(aPath,false);
	}

	@Override
	public void fillPath(Path aPath, boolean forceDraw) {
		if (aPath != null) {
			if (this.shouldUseCachedPath(aPath) && !forceDraw) {
				addPath(aPath);
			} else {
				if (!bitmapFill) {
					if (worldTransform != null) {
						aPath.transform(worldTransform);
					}

					// applyRop2 may overwrite the paint colour, so the colour is saved here and
					// restored after drawing, which keeps the brush colour for later fills.
					int fillColor = fillPaint.getColor();
					applyRop2(fillPaint);
					fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					canvas.drawPath(aPath, fillPaint);
					fillPaint.setColor(fillColor);
				} else {
					fillWithBitmap(aPath);
				}
			}
		} else {
			Log.w("RENDER", "fill: path is null!");
		}
	}

	/**
	 * Clips the canvas to the path, tiles the fill bitmap into a temporary bitmap the size of the
	 * path's visible device bounds, and draws that bitmap in device pixels. Nothing is drawn when
	 * no fill bitmap is set or when the path lies entirely off the canvas.
	 */
	private void fillWithBitmap(Path aPath) {
		if (fillBitmap == null)
			return;

		// Saves the matrix and the clip, so the final restore undoes both the path clip and the
		// identity matrix set below.
		this.canvas.save();

		this.canvas.clipPath(aPath);


		Matrix ctm = this.canvas.getMatrix();

		RectF rfClip = new RectF();

		aPath.computeBounds(rfClip, true);

		ctm.mapRect(rfClip);

		float pathLeft = rfClip.left;
		float pathTop = rfClip.top;
		// Trims the rectangle to the canvas. The early return must also restore so that the path
		// clip is dropped.
		if (!rfClip.intersect(new RectF(0, 0, this.canvas.getWidth(), this.canvas.getHeight()))) {
			this.canvas.restore();
			return;
		}
		// Shifts the first tile so that tiles stay aligned to the path's own edge even when part
		// of the path is off-canvas. Example: path left at -130, visible left at 0 and tile width
		// 50 give 130 % 50 = 30 and startX -30, so tiles land at -30, 20 and 70, which are -130
		// plus multiples of 50.
		int startX = -(int) ((rfClip.left - pathLeft) % this.fillBitmap.getWidth());
		int startY = -(int) ((rfClip.top - pathTop) % this.fillBitmap.getHeight());

		// Sizes are at least 1 so that a sub-pixel sliver still gives a valid bitmap. The config
		// comes from the render options, which must be set.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int)(rfClip.width())), Math.max(1, (int)(rfClip.height())), this.userData.getBitmapConfig());
		Canvas bitmapCanvas = new Canvas(bitmap);
		Rect rcDst = new Rect();
		// Tile the fill bitmap over the visible part of the path's device bounds
		for (int x = startX; x < bitmap.getWidth(); x += this.fillBitmap.getWidth()) {
			for (int y = startY; y < bitmap.getHeight(); y += this.fillBitmap.getHeight()) {

				rcDst.left = x;
				rcDst.right = x + this.fillBitmap.getWidth();

				rcDst.top = y;
				rcDst.bottom = y + this.fillBitmap.getHeight();
				bitmapCanvas.drawBitmap(this.fillBitmap, null, rcDst, null);
			}
		}

		// rfClip is already in device pixels, so the bitmap is drawn with an identity matrix.
		// floor and ceil widen the target to whole pixels.
		canvas.setMatrix(new Matrix());
		canvas.drawBitmap(bitmap, null, new Rect((int)Math.floor(rfClip.left), (int)Math.floor(rfClip.top), (int)Math.ceil(rfClip.right), (int)Math.ceil(rfClip.bottom)), null);

		bitmap.recycle();

		this.canvas.restore();
	}

	/**
	 * Returns the lowest index from 0 up to the largest key that is either missing or mapped to
	 * null; if there is none, returns one past the largest key. Keys 0, 1 and 3 give 2, filled
	 * keys 0 and 1 give 2, and an empty table gives 0.
	 */
	private int nextFreeIndex() {
		int idx = -1;
		Set indexSet = this.objectTable.keySet();

		int maxIdx = 0;

		for (Iterator index = indexSet.iterator(); index.hasNext();) {
			int nextIndex = (Integer) index.next();
			if (nextIndex > maxIdx) {
				maxIdx = nextIndex;
			}
		}
		for (int i = 0; i <= maxIdx; i++) {
			if (!indexSet.contains(i) || (this.objectTable.get(i) == null)) {
				// already free
				idx = i;
				break;
			}
		}
		if (idx < 0) {
			idx = maxIdx + 1;
		}
		return idx;
	}

	/**
	 * Zero or negative widths are left alone. Indices 0 and 4 hold the x and y scales. When the
	 * width times both scales is under 1, the width becomes 1 divided by the smaller scale. Scales
	 * 0.5 and 0.25 with width 2 give 1 and 0.5 pixels, so the width becomes 4, drawing 2 and 1
	 * pixels. The new width stays on the paint after the call.
	 */
	private void adjustStrokeWidth() {
        if (strokePaint.getStrokeWidth() <= 0)
            return;

		float origStroke = strokePaint.getStrokeWidth();

		canvas.getMatrix().getValues(matrixValues);
		// Keep strokes at least one device pixel wide
		if ((matrixValues[0] * origStroke) < 1
				&& (matrixValues[4] * origStroke) < 1) {
			float origScale = 0;
			if (matrixValues[0] >= matrixValues[4]) {
				origScale = matrixValues[4];
			} else {
				origScale = matrixValues[0];
			}
			strokePaint.setStrokeWidth(1 / origScale);
		}
	}

	@Override
	public int getVersion() {
		return version;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public Paint getFillPaint() {
		return fillPaint;
	}

	public Bitmap getFillBitmap() {
		return fillBitmap;
	}

	@Override
	public Canvas getCanvas() {
		return canvas;
	}

	@Override
    public Path getClipPath() {
        return clipPath;
    }

	@Override
    public FillType getFillType() {
        return fillType;
    }

	@Override
	public int getPolyFillMode() {
		return polyFillMode;
	}

	public DataReader getInput() {
		return input;
	}

	@Override
	public MapMode getMapMode() {
		return mapMode;
	}

	@Override
    public Path getPath() {
        return path;
    }

	@Override
    public Matrix getWorldTransform() {
        return worldTransform;
    }

	@Override
    public Paint getStrokePaint() {
        return strokePaint;
    }

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Fills the rectangle from the coordinate extremes the reader tracked. The input must be a
	 * BaseDataReader, otherwise the cast throws.
	 */
	private void loadDeviceBounds(Rect bounds) {
		bounds.left = (int) ((BaseDataReader) input).minX;
		bounds.top = (int) ((BaseDataReader) input).minY;
		bounds.right = (int) ((BaseDataReader) input).maxX;
		bounds.bottom = (int) ((BaseDataReader) input).maxY;
		if (bounds.left == this.bounds.right) {
			bounds.right += 10;
		}
		if (bounds.top == this.bounds.bottom) {
			bounds.bottom += 10;
		}
	}

	@Override
    public RasterOp2 getRop2() {
        return rop2;
    }

	@Override
    public int getTextColor() {
        return textColor;
    }


	@Override
    public TextPaint getTextPaint() {
        return textPaint;
    }

    @Override
    public RenderOptions getUserData() {
        return userData;
    }

	@Override
	public Rect getWindowExt() {
		return windowExt;
	}

	@Override
	public Rect getViewportExt() {
		return viewportExt;
	}

	/**
	 * Needs setBounds first, because the scale divides the canvas size by the bounds. The canvas
	 * matrix is stored as baseMatrix before updateMatrix copies it. Afterwards the path and clip
	 * path are cleared, the fill type becomes even-odd, all three paints become black defaults,
	 * and the clip covers the whole canvas.
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.canvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setColor(Color.TRANSPARENT);
		this.canvas.drawPaint(p);
		this.setCanvas(this.canvas);
        this.baseMatrix = this.canvas.getMatrix();

		scaleX = (float) this.canvas.getWidth() / (float)bounds.width();
		scaleY = (float) this.canvas.getHeight() / (float)bounds.height();
        updateMatrix();
		this.path = null;
		this.clipPath = null;
		this.fillType = FillType.EVEN_ODD;
		this.strokePaint = new Paint();
		this.strokePaint.setColor(Color.BLACK);
		this.strokePaint.setDither(false);
		this.strokePaint.setStyle(Style.STROKE);
		this.fillPaint = new Paint();
		this.fillPaint.setColor(Color.BLACK);
		this.textPaint = new TextPaint();
		this.textPaint.setColor(Color.BLACK);
		this.resetClip();
	}



    public boolean isUseDeviceBounds() {
        return useDeviceBounds;
    }

	@Override
	public boolean isPathCaching() {
		return pathCaching;
	}

	/**
	 * The matrix is set before clipRect because the saved clip bounds are in that matrix's logical
	 * units. clipRect intersects with the current clip, which is why restore resets the clip
	 * first. setFillPaint clears the bitmap-fill flag, so a restored state always fills with solid
	 * paint.
	 */
	public void applyDeviceState(DeviceState state) {
		setFillPaint(state.getFillPaint());
		setStrokePaint(state.getStrokePaint());
		setTextPaint(state.getTextPaint());
		getCanvas().setMatrix(state.getMatrixSnapshot());
		getCanvas().clipRect(state.getClipBounds());

		setPath(state.getPath());
		setWorldTransform(state.getWorldTransform());
		setFillType(state.getFillType());

	}

	@Override
    public DrawableObject getObject(int index) {
		return ((DrawableObject) this.objectTable.get(index));
	}

	/**
	 * Black and white force those colours, copy-pen keeps the colour, no-op takes the stroke
	 * colour, and not-copy-pen only sets SRC_OVER. XOR pen uses PorterDuff XOR, and any other op
	 * sets black without touching the transfer mode.
	 */
	private void applyRop2(Paint paint) {

		if (this.getRop2() == RasterOp2.R2_BLACK) {
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
			paint.setColor(Color.BLACK);
		} else if (this.getRop2() == RasterOp2.R2_COPYPEN) {
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
			paint.setColor(paint.getColor());
		} else if (this.getRop2() == RasterOp2.R2_WHITE) {
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
			paint.setColor(Color.WHITE);
		} else if (this.getRop2() == RasterOp2.R2_NOP) {
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
			paint.setColor(this.getStrokePaint().getColor());
		} else if (this.getRop2() == RasterOp2.R2_NOTCOPYPEN) {
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
		} else if (this.getRop2() == RasterOp2.R2_XORPEN) {
			paint.setXfermode(new PorterDuffXfermode(Mode.XOR));
		} else {
			paint.setColor(Color.BLACK);
		}
	}

	@Override
	public void resetClip() {
		Matrix mx2 = this.canvas.getMatrix();
		this.canvas.setMatrix(new Matrix());
		this.canvas.clipRect(new Rect(0, 0, this.canvas.getWidth(), this.canvas.getHeight()), Op.REPLACE);
		this.canvas.setMatrix(mx2);
	}

    @Override
    public void updateMatrix() {
        // Translate bounds to origin
        Matrix matrix = new Matrix(baseMatrix);
        float factorX = 1f;
        float factorY = 1f;
        Rect mapRect = new Rect(this.bounds);
        int originX = -mapRect.left;
        int originY = -mapRect.top;

        if (this.useDeviceBounds) {
            loadDeviceBounds(mapRect);
            originX = -mapRect.left;
            originY = -mapRect.top;
        }

        // Outside MM_ANISOTROPIC, a set viewport origin and extent take precedence over the window
        // ones, and either pair replaces the rectangle entirely.
        if (mapMode != MapMode.MM_ANISOTROPIC) {
            if ((viewportOrg != null) && (viewportExt != null)) {
                mapRect.left = viewportOrg.x;
                mapRect.top = viewportOrg.y;
                mapRect.right = viewportOrg.x + viewportExt.width();
                mapRect.bottom = viewportOrg.y + viewportExt.height();

                originX= -mapRect.left;
                originY = -mapRect.top;
            } else if ((windowOrg != null) && (windowExt != null)) {
                mapRect.left = windowOrg.x;
                mapRect.top = windowOrg.y;
                mapRect.right = windowOrg.x + windowExt.width();
                mapRect.bottom = windowOrg.y + windowExt.height();

                originX= -mapRect.left;
                originY = -mapRect.top;
            }
        } else {
            // The factor is the window extent over the viewport extent on each axis and is skipped
            // when an extent is zero. The origin is divided by it, and because originX and originY
            // are ints the division truncates; the factor is multiplied into the scale below.
            if ((windowExt != null) && (viewportExt != null)) {
                if ((viewportExt.width() != 0) && (windowExt.width() != 0)) {
                    factorX = (float) windowExt.width() / (float) viewportExt.width();
                    originX /= factorX;
                }

                if ((viewportExt.height() != 0) && (windowExt.height() != 0)) {
                    factorY = (float) windowExt.height() / (float) viewportExt.height();

                    originY /= factorY;
                }

            } else if (!this.useDeviceBounds) {
                //When mapping mode is anisotropic and the window extent or the viewport extent is missing, use the device bounds if they are less than half the size
                Rect deviceBounds = new Rect();
                loadDeviceBounds(deviceBounds);
                // Also requires at least one extent to be set; otherwise the rectangle stays as it
                // was.
                if ((deviceBounds.width() < ((float)mapRect.width() / 2f)) && (deviceBounds.height() < ((float)mapRect.height() / 2f)) && ((windowExt != null) || (viewportExt != null))) {
                    mapRect = deviceBounds;
                    originX = -mapRect.left;
                    originY = -mapRect.top;

                }
            }

        }
        this.scaleX = (float) this.canvas.getWidth() / (float) mapRect.width();
        this.scaleY = (float) this.canvas.getHeight() / (float) mapRect.height();

        // Post operations come after baseMatrix, so the translation acts in source units before
        // the scale.
        matrix.postTranslate(originX, originY);

        matrix.postScale(scaleX * factorX, scaleY * factorY);

        this.canvas.setMatrix(matrix);
    }

	@Override
	public void restore() {
		this.resetClip();
		if (!this.stateStack.empty()) {
			applyDeviceState((DeviceState) this.stateStack.pop());
		}
	}

	/**
	 * Paints, path and world transform are stored as the same objects, not copies, so later
	 * in-place changes to them also appear in the snapshot. The matrix and clip bounds are fresh
	 * copies taken from the canvas.
	 */
	public DeviceState saveState() {
		DeviceState state = new DeviceState();
		state.setFillPaint(getFillPaint());
		state.setStrokePaint(getStrokePaint());
		state.setTextPaint(getTextPaint());
		state.setMatrixSnapshot(getCanvas().getMatrix());
		state.setClipBounds(getCanvas().getClipBounds());
		state.setPath(getPath());
		state.setWorldTransform(getWorldTransform());

		state.setFillType(getFillType());
		return state;
	}
	@Override
    public void save() {
        DeviceState state = saveState();
		this.stateStack.push(state);
	}

	@Override
    public int addObject(DrawableObject object) {
        int index = nextFreeIndex();
		setObject(index, object);
		return index;
	}
	@Override
    public void setObject(int index, DrawableObject object) {
		this.objectTable.put(index, object);
	}

	@Override
    public void setVersion(int version) {
        this.version = version;
    }

	@Override
    public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@Override
    public void setBkMode(int bkMode) {
		this.bkMode = bkMode;
	}

	@Override
    public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
    public void setFillPaint(Paint fillPaint) {
		this.fillPaint = fillPaint;
		this.bitmapFill = false;
	}

	@Override
    public void setFillBitmap(Bitmap fillBitmap) {
		this.fillBitmap = fillBitmap;
		this.bitmapFill = true;
	}

	@Override
    public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	@Override
    public void setClipPath(Path clipPath) {
		this.clipPath = clipPath;
	}

	@Override
    public void setFillType(FillType fillType) {
		this.fillType = fillType;
	}

	@Override
    public void setUseDeviceBounds(boolean useDeviceBounds) {
        this.useDeviceBounds = useDeviceBounds;
    }

	@Override
    public void setPolyFillMode(int polyFillMode) {
		this.polyFillMode = polyFillMode;
	}

	public void setInput(DataReader input) {
		this.input = input;
	}

	@Override
    public void setMapMode(MapMode mapMode) {
		if (mapMode == null) {
			this.mapMode = MapMode.MM_TEXT;
		} else {
			this.mapMode = mapMode;
		}
	}

	@Override
    public void setPath(Path path) {
		this.path = path;
	}

	@Override
    public void setWorldTransform(Matrix worldTransform) {
		this.worldTransform = worldTransform;
	}

	@Override
    public void setPathCaching(boolean flag) {
		this.pathCaching = flag;
	}

	@Override
    public void setStrokePaint(Paint strokePaint) {
		this.strokePaint = strokePaint;
	}

	@Override
    public void setRop2(RasterOp2 color) {
		this.rop2 = color;
	}

	@Override
    public void setTextAlign(int textAlign) {
		this.textAlign = textAlign;
	}

	@Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

	@Override
    public void setOrientation(float orientation) {
		this.orientation = orientation;
	}

	@Override
    public void setTextPaint(TextPaint textPaint) {
		this.textPaint = textPaint;
	}

	@Override
    public void setEscapement(float escapement) {
		this.escapement = escapement;
	}

    public void setUserData(RenderOptions userData) {
		this.userData = userData;
    }

	@Override
	public void setWindowOrg(Point windowOrg) {
		this.windowOrg = windowOrg;
	}

	@Override
	public void setWindowExt(Rect windowExt) {
		this.windowExt = windowExt;
	}

	@Override
	public void setViewportOrg(Point viewportOrg) {
		this.viewportOrg = viewportOrg;
	}

	@Override
	public void setViewportExt(Rect viewportExt) {
		this.viewportExt = viewportExt;
	}

	/**
	 * True when caching is on and a current path exists that is not the path being drawn, so
	 * drawing the current path itself still reaches the canvas.
	 */
	private boolean shouldUseCachedPath(Path newPath) {
		return this.pathCaching && this.path != null
				&& this.path != newPath;
	}

	@Override
    public void stroke(Path aPath) {
		strokePath(aPath,false);
	}

	@Override
	public void strokePath(Path aPath, boolean forceDraw) {
		if (aPath != null) {
			if (this.shouldUseCachedPath(aPath) && !forceDraw) {
				addPath(aPath);
			} else if (strokePaint.getColor() == Color.TRANSPARENT)
				return;
			else {

				if (worldTransform != null) {
					aPath.transform(worldTransform);
				}
				strokePaint.setStyle(Style.STROKE);
				strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				strokePaint.setDither(false);
				int strokeColor = strokePaint.getColor();
				applyRop2(strokePaint);
				adjustStrokeWidth();
				canvas.drawPath(aPath, strokePaint);
				strokePaint.setColor(strokeColor);
			}
		} else {
			Log.w("RENDER", "stroke: path is null!");
		}
	}
}
