/*
 * Parses a metafile header from a DataReader in one fixed field order inside the constructor, then
 * only reports the bounds and one stored word. With boundsOnly, the fields before the version are
 * not read, the bounds stay an empty rectangle and no extra words are skipped.
 */
package com.lanrobex.emf;

import android.graphics.Rect;

import com.lanrobex.metafile.playback.BoundedObject;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class MetafileHeader implements BoundedObject {
    private int key;
    private int type;
    private int version;
    private int width;
    private int height;
    private int xResolution;
    private int yResolution;
    private int flagsValue;
    private int extraSize;
    private int unitsMode;
    private int frameLeft;
    private int frameId;
    private Rect bounds;

    public MetafileHeader(DataReader ir, boolean boundsOnly)
            throws IOException {
        if (boundsOnly) {
            // An extraSize of -1 keeps the extra-word skip below from running.
            bounds = new Rect(0,0,0,0);
            extraSize = -1;
        } else {
            frameLeft = ir.readWordCount();
            // Four shorts in Rect order: left, top, right, bottom.
            bounds = new Rect(ir.readShort(), ir.readShort(), ir.readShort(), ir.readShort());

            frameId = ir.readWordCount();
            flagsValue = ir.readUnsignedInt32AsInt();
            unitsMode = ir.readWordCount();
            type = ir.readWordCount();
            extraSize = ir.readWordCount();
        }
        version = ir.readWordCount();
        width = ir.readWordCount();
        height = ir.readWordCount();
        xResolution = ir.readWordCount();
        yResolution = ir.readUnsignedInt32AsInt();
        ir.readUnsignedShort();
        // Skip header words beyond the nine that are read above.
        if (extraSize > 9) {
            // An extraSize of 12 reads and drops 3 more words.
            int datalen = extraSize - 9;
            for (int i = 0; i < datalen; i++)
                ir.readWordCount();
        }
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public int getPolyFillMode() {
        // Returns the word read right after the bounds, or zero when boundsOnly was set.
        return frameId;
    }
}
