package com.lanrobex.wmf.enums;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.Log;

/**
 * A 32-bit unsigned integer that specifies the pen style. The PenStyle values are constructed from five groups:
 * 
 * Type
 * 
 * Cap Line join Style Size
 */
public enum PenStyle {
   /**
    * This value specifies the bit that indicates that the pen is cosmetic. A cosmetic pen specifies a line one pixel wide,
    * regardless of the scaling applied by the coordinate spaces. NT_INSIDEFRAME styled pens on a cosmetic surface MUST be
    * treated as cull fill objects. The loWidth field of the WmfPen object MUST be interpreted as
    * specifying a width of 1, regardless of the value set.
    */
   PS_COSMETIC(0x00000000),
   /**
    * This value specifies the bit that indicates that thepen is geometric. A geometric pen specifies a line whose width,
    * height, and line style can be set, and which is subject to the scaling set by the coordinate spaces.
    */
   PS_GEOMETRIC(0x00010000),

   /**
    * This value specifies that the endcap style is round, constructed by placing a ellipse with the specified outer
    * diameter to either side of each vertex.
    */
   PS_ENDCAP_ROUND(0x00000000),

   /**
    * This value specifies that the endcap style is square, constructed by placing a square (and constructing tangent lines
    * perpendicular to incoming lines) with per-axis-diameter equal to the specified pen width to either side of each
    * vertex.
    */
   PS_ENDCAP_SQUARE(0x00000100),

   /**
    * This value specifies that the endcap style is flat, the line style contains no substantial realization beyond the
    * endpoints of the lines which meet each vertex.
    */
   PS_ENDCAP_FLAT(0x00000200),

   /**
    * This value specifies that the join style is round, constructed by creating a circle with diameter equal to the pen
    * width, tangent to the line segments, and with a center at the vertex.
    */
   PS_JOIN_ROUND(0x00000000),
   /**
    * This value specifies that the join style is beveled, constructed by drawing a single triangle between the incoming
    * and outgoing lines, with one vertex at the outside corner of the two lines, one at the end of the inner side of the
    * incoming line, and one at the end of the inside of the outgoing line.
    */
   PS_JOIN_BEVEL(0x00001000),
   /**
    * This value specifies that the join style is miter, constructed by drawing two triangles, in the same fashion as
    * beveled joins.
    **/
   PS_JOIN_MITER(0x00002000),
   /**
    * The line is a solid color.
    */
   PS_SOLID(0x00000000),
   /**
    * The line is dashed. This style is only applicable when PenWidth is 1 (one).
    */
   PS_DASH(0x00000001),
   /**
    * The line is dotted. This style is only applicable when PenWidth is 1 (one).
    */
   PS_DOT(0x00000002),
   /**
    * The line has alternating dashes and dots. This style is only applicable when PenWidth is 1 (one).
    */
   PS_DASHDOT(0x00000003),
   /**
    * The line has alternating sequences of one dash and two dots. This style is only applicable when PenWidth is 1
    * (one).
    */
   PS_DASHDOTDOT(0x00000004),
   /**
    * The line is invisible. In this drawing mode, no line will be drawn.
    */
   PS_NULL(0x00000005),
   /**
    * The line is an inside-frame pen. When this value is specified, the style is a solid color if
    * the PenWidth field value is greater than 1. If PenWidth is equal to 1, the line will be dithered.
    */
   PS_INSIDEFRAME(0x00000006),

   /**
    * The line is defined by a sequence of dash and space lengths in a StyleEntry array.
    */
   PS_USERSTYLE(0x0000007),

   /**
    * This pen style is unsupported and can be ignored.
    */
   PS_ALTERNATE(0x0000008);

	/**
	 * Only the low four bits are kept, so type, cap and join bits are ignored; for example,
	 * 0x00012201 gives 1, which is PS_DASH. Several constants share the value 0, and a style of 0
	 * returns PS_COSMETIC because it is declared first. PS_GEOMETRIC and the cap and join
	 * constants can never be returned.
	 */
	public static PenStyle fromValue(int value) {
		value &= 0xF; // WMF only
		for (PenStyle t : values()) {
			if (value == t.getValue()) {
				return t;
			}
		}
		// Values 9 to 15 match nothing and are read as PS_NULL.
		return PS_NULL;
   }
   
   private PenStyle(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }

   private int value;

	/**
	 * Bits 8 to 11 choose the cap. For example, 0x00010201 & 0xf00 = 0x200 gives BUTT. Values from
	 * 0x300 to 0xF00 are logged and fall back to ROUND.
	 */
	public static Paint.Cap toPaintCap(int type) {
		switch (type & 0xf00) {
		case 0x000:
			return Paint.Cap.ROUND;
		case 0x100:
			return Paint.Cap.SQUARE;
		case 0x200:
			return Paint.Cap.BUTT;

		default:
			Log.w("RENDER", "no such pen cap: " + (type & 0xf00));
			return Paint.Cap.ROUND;
		}
	}

	/**
	 * Bits 12 to 15 choose the join. Values of 0x3000 and above are logged and fall back to ROUND.
	 */
	public static Paint.Join toPaintJoin(int type) {
		switch (type & 0xf000) {
		case 0x0000:
			return Paint.Join.ROUND;
		case 0x1000:
			return Paint.Join.BEVEL;
		case 0x2000:
			return Paint.Join.MITER;

		default:
			Log.w("RENDER", "no such pen cap: " + (type & 0xf000));
			return Paint.Join.ROUND;
		}
	}

	public static DashPathEffect createDashEffect(int type) {
		return createDashEffect(type, null);
	}

	/**
	 * Only the low four bits choose the pattern, and intervals is used only for PS_USERSTYLE. A
	 * null result means the line is drawn solid.
	 */
	public static DashPathEffect createDashEffect(int type, float[] intervals) {
		type = type & 0xf;

		if (type == PS_SOLID.getValue())
			return null;
		if (type == PS_DASH.getValue()) {
			// These pattern lengths are fixed and do not depend on the pen width.
			float[] pattern = { 4.0f, 4.0f };
			return new DashPathEffect(pattern, 0f);
		}
		if (type == PS_DOT.getValue()) {
			float[] pattern = { 1.0f, 3.0f };
			return new DashPathEffect(pattern, 0f);
		}
		if (type == PS_DASHDOT.getValue()) {
			float[] pattern = { 4.0f, 2.0f, 1.0f, 2.0f };
			return new DashPathEffect(pattern, 0f);
		}
		if (type == PS_DASHDOTDOT.getValue()) {
			float[] pattern = { 4.0f, 2.0f, 1.0f, 2.0f, 1.0f, 2.0f };
			return new DashPathEffect(pattern, 0f);
		}
		if (type == PS_INSIDEFRAME.getValue())
			return null;
		if (type == PS_NULL.getValue())
			return null;
		if (type == PS_USERSTYLE.getValue()) {
			// valid lengths are even
			if (intervals == null || intervals.length == 0) {
				// A missing or empty array becomes dash 1, gap 0, which draws solid, since
				// DashPathEffect needs at least two entries.
				intervals = new float[] { 1.0f, 0.0f };
			} else if (intervals.length % 2 == 1) {
				// An odd count gets a zero gap appended, so {3, 1, 2} becomes {3, 1, 2, 0}.
				float odd[] = new float[intervals.length + 1];
				for (int i = 0; i < intervals.length; ++i)
					odd[i] = intervals[i];
				odd[odd.length - 1] = 0.0f;
				intervals = odd;
			}

			return new DashPathEffect(intervals, 0f);
		}
		// Values 8 to 15, PS_ALTERNATE included, are logged and drawn solid.
		Log.w("RENDER", "no such dash: " + (type));
		float pattern[] = { 1.0f, 0.0f };
		return new DashPathEffect(pattern, 0f);
   }
}
