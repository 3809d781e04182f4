/*
 * Turns a text-output record into an AsciiString drawn through the device's drawText. read counts
 * consumed payload bytes in used and skips whatever the record holds beyond them, so the reader
 * ends at the record's end. play applies the rectangle as a clip only for the clipped option,
 * although read also keeps it for opaque.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.enums.ExtTextOutOptions;
import com.lanrobex.wmf.objects.AsciiString;

import java.io.IOException;

/**
 * Draws a byte string at a position, stored as Y then X. A rectangle follows the options when
 * they ask for clipping or an opaque background; the character spacing after the text is skipped.
 */
public class ExtTextOutRecord extends com.lanrobex.h.emf.Command {
    private int textX;
    private int textY;
    private int options;
    private Rect rect;
    private byte[] bytes;

    public ExtTextOutRecord() {
        super(0x0a32);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        AsciiString asciiString = new AsciiString();
        asciiString.setOrigin(new Point(textX, textY));
        asciiString.setBits(bytes);
        // rect can be null here, because read leaves it unset when neither option is set or the
        // size is too small.
        if (rect != null && (options & ExtTextOutOptions.ETO_CLIPPED.getValue()) != 0) {
            asciiString.setClipRect(rect);
            asciiString.setFlagged(true);
        }
        lastMetafileDevice.drawText(asciiString, 2, 1.0f, 1.0f);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        textY = reader.readPackedShort();
        textX = reader.readPackedShort();
        int length = reader.readWordCount();
        options = reader.readWordCount();
        // used starts at 8 for the four words already read: Y, X, length and options.
        int used = 8;
        if ((options & (ExtTextOutOptions.ETO_CLIPPED.getValue() | ExtTextOutOptions.ETO_OPAQUE.getValue())) != 0
                && size >= used + 8 + length) {
            int left = reader.readPackedShort();
            int top = reader.readPackedShort();
            int right = reader.readPackedShort();
            int bottom = reader.readPackedShort();
            rect = new Rect(left, top, right, bottom);
            used += 8;
        }
        bytes = reader.readByteArray(length);
        used += length;
        // odd-length strings are padded to a word boundary
        if (length % 2 == 1 && used < size) {
            reader.readByte();
            used++;
        }
        if (used < size) {
            // For example, size 30 and length 5 with a rectangle give 8 + 8 + 5 + 1 padding = 22,
            // so 8 bytes are skipped.
            reader.skip(size - used);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " text: " + new String(bytes) + " x: " + textX + " y: " + textY;
    }
}
