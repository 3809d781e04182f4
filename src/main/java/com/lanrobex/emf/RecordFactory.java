/*
 * Maps record type numbers to new command objects. createRecordByType holds a fixed switch that
 * returns a fresh instance for each listed type and null otherwise. createRecord replaces that
 * null with an UnknownRecord carrying the type, so it never returns null, while isKnownRecord only
 * reports whether the switch matched.
 */
package com.lanrobex.emf;

import com.lanrobex.metafile.wmf.records.AnimatePaletteRecord;
import com.lanrobex.metafile.wmf.records.ArcRecord;
import com.lanrobex.metafile.wmf.records.BitBltRecord;
import com.lanrobex.metafile.wmf.records.ChordRecord;
import com.lanrobex.metafile.wmf.records.CreateBrushIndirectRecord;
import com.lanrobex.metafile.wmf.records.CreateFontIndirectRecord;
import com.lanrobex.metafile.wmf.records.CreatePatternBrushRecord;
import com.lanrobex.metafile.wmf.records.CreatePenIndirectRecord;
import com.lanrobex.metafile.wmf.records.CreateRegionRecord;
import com.lanrobex.metafile.wmf.records.DeleteObjectRecord;
import com.lanrobex.metafile.wmf.records.DibCreatePatternBrushRecord;
import com.lanrobex.metafile.wmf.records.EllipseRecord;
import com.lanrobex.metafile.wmf.records.EscapeRecord;
import com.lanrobex.metafile.wmf.records.ExcludeClipRectRecord;
import com.lanrobex.metafile.wmf.records.ExtFloodFillRecord;
import com.lanrobex.metafile.wmf.records.ExtTextOutRecord;
import com.lanrobex.metafile.wmf.records.FillRegionRecord;
import com.lanrobex.metafile.wmf.records.FrameRegionRecord;
import com.lanrobex.metafile.wmf.records.IntersectClipRectRecord;
import com.lanrobex.metafile.wmf.records.InvertRegionRecord;
import com.lanrobex.metafile.wmf.records.LineToRecord;
import com.lanrobex.metafile.wmf.records.MoveToRecord;
import com.lanrobex.metafile.wmf.records.NullRecord;
import com.lanrobex.metafile.wmf.records.OffsetClipRegionRecord;
import com.lanrobex.metafile.wmf.records.OffsetViewportOrgRecord;
import com.lanrobex.metafile.wmf.records.OffsetWindowOrgRecord;
import com.lanrobex.metafile.wmf.records.PaintRegionRecord;
import com.lanrobex.metafile.wmf.records.PatBltRecord;
import com.lanrobex.metafile.wmf.records.PieRecord;
import com.lanrobex.metafile.wmf.records.PolyPolygonRecord;
import com.lanrobex.metafile.wmf.records.PolygonRecord;
import com.lanrobex.metafile.wmf.records.PolylineRecord;
import com.lanrobex.metafile.wmf.records.RectangleRecord;
import com.lanrobex.metafile.wmf.records.ReservedRecord;
import com.lanrobex.metafile.wmf.records.ResizePaletteRecord;
import com.lanrobex.metafile.wmf.records.RestoreDcRecord;
import com.lanrobex.metafile.wmf.records.RoundRectRecord;
import com.lanrobex.metafile.wmf.records.SaveDcRecord;
import com.lanrobex.metafile.wmf.records.ScaleViewportExtRecord;
import com.lanrobex.metafile.wmf.records.ScaleWindowExtRecord;
import com.lanrobex.metafile.wmf.records.SelectClipRegionRecord;
import com.lanrobex.metafile.wmf.records.SelectObjectRecord;
import com.lanrobex.metafile.wmf.records.SelectPaletteRecord;
import com.lanrobex.metafile.wmf.records.SetBkColorRecord;
import com.lanrobex.metafile.wmf.records.SetBkModeRecord;
import com.lanrobex.metafile.wmf.records.SetMapModeRecord;
import com.lanrobex.metafile.wmf.records.SetMapperFlagsRecord;
import com.lanrobex.metafile.wmf.records.SetPixelRecord;
import com.lanrobex.metafile.wmf.records.SetPolyFillModeRecord;
import com.lanrobex.metafile.wmf.records.SetRop2Record;
import com.lanrobex.metafile.wmf.records.SetTextAlignRecord;
import com.lanrobex.metafile.wmf.records.SetTextCharExtraRecord;
import com.lanrobex.metafile.wmf.records.SetTextColorRecord;
import com.lanrobex.metafile.wmf.records.SetTextJustificationRecord;
import com.lanrobex.metafile.wmf.records.SetViewportExtRecord;
import com.lanrobex.metafile.wmf.records.SetViewportOrgRecord;
import com.lanrobex.metafile.wmf.records.SetWindowExtRecord;
import com.lanrobex.metafile.wmf.records.SetWindowOrgRecord;
import com.lanrobex.metafile.wmf.records.StretchDibRecord;
import com.lanrobex.metafile.wmf.records.TextOutRecord;
import com.lanrobex.metafile.wmf.records.UnknownRecord;
import com.lanrobex.h.emf.Command;

public class RecordFactory {

    /**
     * The factory keeps no state, so one instance can serve any number of reads.
     */
    public RecordFactory() {
    }

    public boolean isKnownRecord(int type) {
        // The Integer is unboxed back to int for createRecordByType, so this acts like passing
        // type directly.
        Command cmd = createRecordByType(new Integer(type));
        // False for every type that createRecord would turn into an UnknownRecord.
        return cmd != null;
    }

    /**
     * readCommand in MetafileReader calls this for every record header and then calls read on the
     * result without a null check.
     */
    public Command createRecord(int type) {
        Command cmd = createRecordByType(new Integer(type));
        if (cmd == null) {
            // Keeps the type number so the unmatched record still carries it.
            cmd = new UnknownRecord(type);
        }
        return cmd;
    }

    /**
     * Protected and not final, so a subclass may override it, and both public methods would then
     * use the override. For example, 1048 gives a new EllipseRecord, while 9999 matches no case
     * and yields null.
     */
    protected Command createRecordByType(int i) {
        // Stays null when no case matches; that null is the only signal of an unknown type.
        Command c = null;
        // Matching is exact on the int value. Types reaching here from readCommand are never -1,
        // because readRecordHeader returns null for that type before the factory is called.
        switch (i) {
            // Type 0 yields a NullRecord object, which is not the null return used for unmatched
            // types, so isKnownRecord(0) is true.
            case 0:
                c = new NullRecord();
                // Every case ends in break; without it control would fall into the next case and c
                // would be replaced by a different record.
                break;
            // Cases are kept in ascending numeric order; Java rejects a duplicated case label at
            // compile time, so one type cannot map to two records.
            case 30:
                c = new SaveDcRecord();
                break;
            case 247:
                c = new ReservedRecord();
                break;
            case 258:
                c = new SetBkModeRecord();
                break;
            case 259:
                c = new SetMapModeRecord();
                break;
            case 260:
                c = new SetRop2Record();
                break;
            case 262:
                c = new SetPolyFillModeRecord();
                break;
            case 264:
                c = new SetTextCharExtraRecord();
                break;
            case 295:
                c = new RestoreDcRecord();
                break;
            case 298:
                c = new InvertRegionRecord();
                break;
            case 299:
                c = new PaintRegionRecord();
                break;
            case 300:
                c = new SelectClipRegionRecord();
                break;
            case 301:
                c = new SelectObjectRecord();
                break;
            case 302:
                c = new SetTextAlignRecord();
                break;
            case 313:
                c = new ResizePaletteRecord();
                break;
            case 322:
                c = new DibCreatePatternBrushRecord();
                break;
            case 496:
                c = new DeleteObjectRecord();
                break;
            case 505:
                c = new CreatePatternBrushRecord();
                break;
            case 513:
                c = new SetBkColorRecord();
                break;
            case 521:
                c = new SetTextColorRecord();
                break;
            case 522:
                c = new SetTextJustificationRecord();
                break;
            // Types 523 to 527 and 529 are listed, but 528 is not and yields null.
            case 523:
                c = new SetWindowOrgRecord();
                break;
            case 524:
                c = new SetWindowExtRecord();
                break;
            case 525:
                c = new SetViewportOrgRecord();
                break;
            case 526:
                c = new SetViewportExtRecord();
                break;
            case 527:
                c = new OffsetWindowOrgRecord();
                break;
            case 529:
                c = new OffsetViewportOrgRecord();
                break;
            case 531:
                c = new LineToRecord();
                break;
            case 532:
                c = new MoveToRecord();
                break;
            case 544:
                c = new OffsetClipRegionRecord();
                break;
            case 552:
                c = new FillRegionRecord();
                break;
            case 561:
                c = new SetMapperFlagsRecord();
                break;
            case 564:
                c = new SelectPaletteRecord();
                break;
            case 762:
                c = new CreatePenIndirectRecord();
                break;
            case 763:
                c = new CreateFontIndirectRecord();
                break;
            case 764:
                c = new CreateBrushIndirectRecord();
                break;
            case 804:
                c = new PolygonRecord();
                break;
            case 805:
                c = new PolylineRecord();
                break;
            case 1040:
                c = new ScaleWindowExtRecord();
                break;
            case 1042:
                c = new ScaleViewportExtRecord();
                break;
            case 1045:
                c = new ExcludeClipRectRecord();
                break;
            case 1046:
                c = new IntersectClipRectRecord();
                break;
            case 1048:
                c = new EllipseRecord();
                break;
            case 1051:
                c = new RectangleRecord();
                break;
            case 1055:
                c = new SetPixelRecord();
                break;
            case 1065:
                c = new FrameRegionRecord();
                break;
            case 1078:
                c = new AnimatePaletteRecord();
                break;
            case 1313:
                c = new TextOutRecord();
                break;
            case 1336:
                c = new PolyPolygonRecord();
                break;
            case 1352:
                c = new ExtFloodFillRecord();
                break;
            case 1564:
                c = new RoundRectRecord();
                break;
            case 1565:
                c = new PatBltRecord();
                break;
            case 1574:
                c = new EscapeRecord();
                break;
            case 1791:
                c = new CreateRegionRecord();
                break;
            case 2071:
                c = new ArcRecord();
                break;
            case 2074:
                c = new PieRecord();
                break;
            case 2096:
                c = new ChordRecord();
                break;
            case 2338:
                c = new BitBltRecord();
                break;
            case 2610:
                c = new ExtTextOutRecord();
                break;
            // 3907 is the highest listed type; anything greater falls through with c still null.
            case 3907:
                c = new StretchDibRecord();
                break;
        }
        // A fresh object on each call, so no command instance is shared between two records.
        return c;
    }

}
