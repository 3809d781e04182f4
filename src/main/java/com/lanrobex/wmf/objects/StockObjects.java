/*
 * Static table from StockObject keys to prebuilt brushes, pens and fonts. get returns the table
 * entry for stock-object selection, and the same instance is handed out on every call.
 */
package com.lanrobex.wmf.objects;

import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.wmf.enums.BrushStyle;
import com.lanrobex.wmf.enums.PenStyle;
import com.lanrobex.wmf.enums.StockObject;

import java.util.HashMap;

public class StockObjects {

	private static HashMap stockObjects = new HashMap();

	static {
		// Colors are Android ARGB ints. The null brush and null pen use 0, whose alpha is zero, so
		// they keep a solid style yet draw nothing visible.
		stockObjects.put(StockObject.BLACK_BRUSH, new LogBrush(BrushStyle.BS_SOLID, -16777216, 0));
		stockObjects.put(StockObject.WHITE_BRUSH, new LogBrush(BrushStyle.BS_SOLID, -1, 0));
		stockObjects.put(StockObject.DKGRAY_BRUSH, new LogBrush(BrushStyle.BS_SOLID, -12303292, 0));
		stockObjects.put(StockObject.GRAY_BRUSH, new LogBrush(BrushStyle.BS_SOLID, -7829368, 0));
		stockObjects.put(StockObject.NULL_BRUSH, new LogBrush(BrushStyle.BS_SOLID, 0, 0));
		stockObjects.put(StockObject.BLACK_PEN, new LogPen(PenStyle.PS_SOLID.getValue(), -16777216));
		stockObjects.put(StockObject.WHITE_PEN, new LogPen(PenStyle.PS_SOLID.getValue(), -1));
		stockObjects.put(StockObject.NULL_PEN, new LogPen(PenStyle.PS_SOLID.getValue(), 0));
		stockObjects.put(StockObject.OEM_FIXED_FONT, new LogFont());
		stockObjects.put(StockObject.ANSI_FIXED_FONT, new LogFont());
		stockObjects.put(StockObject.ANSI_VAR_FONT, new LogFont());
		stockObjects.put(StockObject.SYSTEM_FONT, new LogFont());
		stockObjects.put(StockObject.DEVICE_DEFAULT_FONT, new LogFont());
		// The default palette, DC brush and DC pen map to null, as does any key missing from the
		// table, so callers of get must handle null.
		stockObjects.put(StockObject.DEFAULT_PALETTE, null);
		stockObjects.put(StockObject.SYSTEM_FIXED_FONT, new LogFont());
		stockObjects.put(StockObject.DEFAULT_GUI_FONT, new LogFont());
		stockObjects.put(StockObject.DC_BRUSH, null);
		stockObjects.put(StockObject.DC_PEN, null);
	}

	/**
	 * LogFont caches its TextPaint on first draw, so a shared stock font keeps the size computed
	 * for the first device that draws it.
	 */
	public static DrawableObject get(StockObject stockobjectenum) {
		return (DrawableObject) stockObjects.get(stockobjectenum);
	}
}
