/*
 * Draws a pie wedge on the playback device: an arc of the bounding rectangle, closed through the
 * rectangle's centre, filled and then outlined.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.drawing.command.ArcCommand;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class PieRecord extends ArcCommand {

    public PieRecord() {
        super(47, null, null, null);
    }
    
    protected PieRecord(int type, RectF r, Point startPoint, Point endPoint) {
        super(type, r, startPoint, endPoint);
    }

    public PieRecord(RectF r, Point s, Point e) {
        super(47, r, s, e);
    }

    @Override
    public void play(PlaybackDevice df) {
        float[] angles = computeAngles(df);

        Path p = new Path();
        p.arcTo(bounds, angles[0], angles[1]);
        // close the arc through the centre of the bounds
        p.lineTo((bounds.left + bounds.right) / 2, (bounds.top + bounds.bottom) / 2);
        // close() adds the edge from the centre back to where the arc starts, completing the
        // wedge.
        p.close();
        // Fill comes before stroke so the outline stays on top of the fill.
        df.fill(p);
        df.stroke(p);
    }
    
    @Override
    public void read(DataReader inputstreamwrapper, int i)
    		throws IOException {
        // Java evaluates arguments left to right, so the rectangle is read first, then the start
        // point, then the end point.
        setArc(new RectF(inputstreamwrapper.readRect()), inputstreamwrapper.readPoint(), inputstreamwrapper.readPoint());
    }



}
