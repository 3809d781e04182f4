/*
 * Maps a numeric EMF record type to a fresh, empty Command subclass that the caller then fills by
 * calling read. createKnownRecord holds the only table, a switch over the type. createRecord wraps
 * it so that unknown types become an UndefinedRecord carrying the raw type, and isKnownRecord
 * reuses it as a membership test. The factory keeps no state, so one instance can serve a whole
 * stream, and every call returns a new object, so records never share an instance.
 */
package com.lanrobex.h.emf;

import com.lanrobex.metafile.emf.records.AngleArcRecord;
import com.lanrobex.metafile.emf.records.Arc;
import com.lanrobex.metafile.emf.records.ArcTo;
import com.lanrobex.metafile.emf.records.BeginPath;
import com.lanrobex.metafile.emf.records.BitBlt;
import com.lanrobex.metafile.emf.records.Chord;
import com.lanrobex.metafile.emf.records.ClipRegionRecord;
import com.lanrobex.metafile.emf.records.CloseFigure;
import com.lanrobex.metafile.emf.records.CreateBrushIndirectRecord;
import com.lanrobex.metafile.emf.records.CreateDibPatternBrushPtRecord;
import com.lanrobex.metafile.emf.records.CreatePenRecord;
import com.lanrobex.metafile.emf.records.DeleteObjectRecord;
import com.lanrobex.metafile.emf.records.EllipseRecord;
import com.lanrobex.metafile.emf.records.EndPathRecord;
import com.lanrobex.metafile.emf.records.EofRecord;
import com.lanrobex.metafile.emf.records.ExcludeClipRectRecord;
import com.lanrobex.metafile.emf.records.ExtCreateFontIndirectWRecord;
import com.lanrobex.metafile.emf.records.ExtCreatePenRecord;
import com.lanrobex.metafile.emf.records.ExtSelectClipRgnRecord;
import com.lanrobex.metafile.emf.records.ExtTextOutARecord;
import com.lanrobex.metafile.emf.records.ExtTextOutWRecord;
import com.lanrobex.metafile.emf.records.FillPathRecord;
import com.lanrobex.metafile.emf.records.GdiCommentRecord;
import com.lanrobex.metafile.emf.records.IntersectClipRectRecord;
import com.lanrobex.metafile.emf.records.LineToRecord;
import com.lanrobex.metafile.emf.records.ModifyWorldTransformRecord;
import com.lanrobex.metafile.emf.records.MoveToRecord;
import com.lanrobex.metafile.emf.records.OffsetClipRegionRecord;
import com.lanrobex.metafile.emf.records.PieRecord;
import com.lanrobex.metafile.emf.records.PolyBezierRecord;
import com.lanrobex.metafile.emf.records.PolyBezierRecord16;
import com.lanrobex.metafile.emf.records.PolyBezierToRecord;
import com.lanrobex.metafile.emf.records.PolyBezierToRecord16;
import com.lanrobex.metafile.emf.records.PolyDrawRecord;
import com.lanrobex.metafile.emf.records.PolyDrawRecord16;
import com.lanrobex.metafile.emf.records.PolyPolygonRecord;
import com.lanrobex.metafile.emf.records.PolyPolygonRecord16;
import com.lanrobex.metafile.emf.records.PolygonRecord16;
import com.lanrobex.metafile.emf.records.PolyPolylineRecord16;
import com.lanrobex.metafile.emf.records.PolygonRecord;
import com.lanrobex.metafile.emf.records.PolyPolylineRecord;
import com.lanrobex.metafile.emf.records.PolylineRecord;
import com.lanrobex.metafile.emf.records.PolylineRecord16;
import com.lanrobex.metafile.emf.records.PolylineToRecord;
import com.lanrobex.metafile.emf.records.PolylineToRecord16;
import com.lanrobex.metafile.emf.records.RectRecord;
import com.lanrobex.metafile.emf.records.RestoreDcRecord;
import com.lanrobex.metafile.emf.records.RoundRectRecord;
import com.lanrobex.metafile.emf.records.SaveDcRecord;
import com.lanrobex.metafile.emf.records.SelectObjectRecord;
import com.lanrobex.metafile.emf.records.SetArcDirection;
import com.lanrobex.metafile.emf.records.SetBackgroundColor;
import com.lanrobex.metafile.emf.records.SetBackgroundMode;
import com.lanrobex.metafile.emf.records.SetMapMode;
import com.lanrobex.metafile.emf.records.SetMetaRegionRecord;
import com.lanrobex.metafile.emf.records.SetPolyFillMode;
import com.lanrobex.metafile.emf.records.SetRop2;
import com.lanrobex.metafile.emf.records.SetTextColor;
import com.lanrobex.metafile.emf.records.SetViewportExtEx;
import com.lanrobex.metafile.emf.records.SetViewportOrgEx;
import com.lanrobex.metafile.emf.records.SetWindowExtEx;
import com.lanrobex.metafile.emf.records.SetWindowOrgEx;
import com.lanrobex.metafile.emf.records.SetWorldTransform;
import com.lanrobex.metafile.emf.records.StretchDibitsRecord;
import com.lanrobex.metafile.emf.records.StrokeAndFillPath;
import com.lanrobex.metafile.emf.records.StrokePath;
import com.lanrobex.metafile.emf.records.TextAlignment;

public class RecordFactory {

   public RecordFactory() {
   }

   /**
    * Returns true when the switch has a case for the type; it answers by building a throwaway
    * record, so each call allocates one object of that record type.
    */
   public boolean isKnownRecord(int recordType) {
      // The boxed key is unboxed again when passed to createKnownRecord, which takes an int, so
      // the result is the same as passing recordType directly.
      Integer key = Integer.valueOf(recordType);
      Command record = this.createKnownRecord(key);
      return record != null;
   }

   /**
    * Never returns null: a type with no case, such as 1, 13 or any value above 95, yields an
    * UndefinedRecord that keeps the raw type, so the caller can still read past its payload.
    */
   public Command createRecord(int recordType) {
		Integer key = Integer.valueOf(recordType);
		Command record = this.createKnownRecord(key);
		// Null here means the switch had no case for the type; zero and negative values land here
		// as well.
		if (record == null) {
			// Passing the type through keeps the number available to getType, which
			// UndefinedRecord.toString uses to report it.
			record = new UndefinedRecord(recordType);
		}

		return record;
   }

	// recordType is the numeric EMF record type
	protected Command createKnownRecord(int recordType) {
		// Starts as null and stays null for any type the switch does not list, which is how both
		// public methods detect unknown types.
		Command record = null;
		// Cases run in ascending order but with gaps: 1, 13, 15, 16, 21, 23, 31, 32, 48 to 53, 58,
		// 65, 66, 68, 69, 71 to 74, 77 to 80 and 93 are unlisted and return null. Adding a type
		// needs its own case ending in break.
		switch (recordType) {
		// Types 2 to 8 build the point-list record classes without the 16 suffix; cases 85 to 92
		// build the matching classes that carry it.
		case 2:
			record = new PolyBezierRecord();
			break;
		case 3:
			record = new PolygonRecord();
			break;
		case 4:
			record = new PolylineRecord();
			break;
		case 5:
			record = new PolyBezierToRecord();
			break;
		case 6:
			record = new PolylineToRecord();
			break;
		case 7:
			record = new PolyPolylineRecord();
			break;
		case 8:
			record = new PolyPolygonRecord();
			break;
		case 9:
			record = new SetWindowExtEx();
			break;
		case 10:
			record = new SetWindowOrgEx();
			break;
		case 11:
			record = new SetViewportExtEx();
			break;
		case 12:
			record = new SetViewportOrgEx();
			break;
		// Type 14 yields EofRecord; neither this factory nor readEmfRecord treats it specially, so
		// it is built and read like any other record.
		case 14:
			record = new EofRecord();
			break;
		case 17:
			record = new SetMapMode();
			break;
		case 18:
			record = new SetBackgroundMode();
			break;
		case 19:
			record = new SetPolyFillMode();
			break;
		case 20:
			record = new SetRop2();
			break;
		case 22:
			record = new TextAlignment();
			break;
		case 24:
			record = new SetTextColor();
			break;
		case 25:
			record = new SetBackgroundColor();
			break;
		case 26:
			record = new OffsetClipRegionRecord();
			break;
		case 27:
			record = new MoveToRecord();
			break;
		case 28:
			record = new SetMetaRegionRecord();
			break;
		case 29:
			record = new ExcludeClipRectRecord();
			break;
		case 30:
			record = new IntersectClipRectRecord();
			break;
		case 33:
			record = new SaveDcRecord();
			break;
		case 34:
			record = new RestoreDcRecord();
			break;
		case 35:
			record = new SetWorldTransform();
			break;
		case 36:
			record = new ModifyWorldTransformRecord();
			break;
		case 37:
			record = new SelectObjectRecord();
			break;
		case 38:
			record = new CreatePenRecord();
			break;
		case 39:
			record = new CreateBrushIndirectRecord();
			break;
		case 40:
			record = new DeleteObjectRecord();
			break;
		case 41:
			record = new AngleArcRecord();
			break;
		case 42:
			record = new EllipseRecord();
			break;
		case 43:
			record = new RectRecord();
			break;
		case 44:
			record = new RoundRectRecord();
			break;
		case 45:
			record = new Arc();
			break;
		case 46:
			record = new Chord();
			break;
		case 47:
			record = new PieRecord();
			break;
		case 54:
			record = new LineToRecord();
			break;
		case 55:
			record = new ArcTo();
			break;
		case 56:
			record = new PolyDrawRecord();
			break;
		case 57:
			record = new SetArcDirection();
			break;
		case 59:
			record = new BeginPath();
			break;
		case 60:
			record = new EndPathRecord();
			break;
		case 61:
			record = new CloseFigure();
			break;
		case 62:
			record = new FillPathRecord();
			break;
		case 63:
			record = new StrokeAndFillPath();
			break;
		case 64:
			record = new StrokePath();
			break;
		case 67:
			record = new ClipRegionRecord();
			break;
		case 70:
			record = new GdiCommentRecord();
			break;
		case 75:
			record = new ExtSelectClipRgnRecord();
			break;
		case 76:
			record = new BitBlt();
			break;
		case 81:
			record = new StretchDibitsRecord();
			break;
		case 82:
			record = new ExtCreateFontIndirectWRecord();
			break;
		case 83:
			record = new ExtTextOutARecord();
			break;
		case 84:
			record = new ExtTextOutWRecord();
			break;
		case 85:
			record = new PolyBezierRecord16();
			break;
		case 86:
			record = new PolygonRecord16();
			break;
		case 87:
			record = new PolylineRecord16();
			break;
		case 88:
			record = new PolyBezierToRecord16();
			break;
		case 89:
			record = new PolylineToRecord16();
			break;
		case 90:
			record = new PolyPolylineRecord16();
			break;
		case 91:
			record = new PolyPolygonRecord16();
			break;
		// Type 92 is the counterpart of type 56, PolyDrawRecord; type 93 has no case and falls to
		// null.
		case 92:
			record = new PolyDrawRecord16();
			break;
		case 94:
			record = new CreateDibPatternBrushPtRecord();
			break;
		// Type 95 is the highest listed type. As the last case it needs no break, but a case
		// appended after it would need one here to avoid falling through.
		case 95:
			record = new ExtCreatePenRecord();
		}

		// Null for unlisted types; isKnownRecord maps that to false and createRecord to an
		// UndefinedRecord.
		return record;
	}
}
