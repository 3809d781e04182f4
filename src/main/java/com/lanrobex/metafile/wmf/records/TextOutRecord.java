/*
 * Draws a byte string at a point. read takes a length, the bytes, an optional pad byte, then y and
 * x. play wraps the bytes and origin in an AsciiString and hands it to the device.
 */
package com.lanrobex.metafile.wmf.records;

import android.graphics.Point;

import com.lanrobex.wmf.objects.AsciiString;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class TextOutRecord extends com.lanrobex.h.emf.Command {

    private int length;

    private byte[] bytes;

    private int textX;

    private int textY;

    public TextOutRecord() {
        super(0x0521);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {

        AsciiString asciiString = new AsciiString();
        asciiString.setOrigin(new Point(textX, textY));
        asciiString.setBits(bytes);
        lastMetafileDevice.drawText(asciiString, 2, 1.0f, 1.0f);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        length = reader.readPackedShort();
        // A zero or negative length is made positive. If it is at least size minus 6, no bytes are
        // read; for example, size 10 and length -4 give 4, so the text is empty.
        if (length <= 0) {
            length = Math.abs(length);
            if (length >= size - 6) {
                bytes = new byte[0];
            } else {
                bytes = reader.readByteArray(length);
            }

        } else {
            bytes = reader.readByteArray(length);
        }
        // odd-length strings are padded to a word boundary
        if (length % 2 == 1) {
            reader.readByte();
        }
        textY = reader.readPackedShort();
        textX = reader.readPackedShort();
    }

    @Override
    public String toString() {
        // new String(bytes) decodes with the platform default charset.
        return super.toString() + " text: " + new String(bytes) + " x: " + textX + " y: " + textY;
    }
}
