/*
 * read consumes the fixed header field by field, then treats the rest of the record as the face
 * name and stops it at the first zero byte; play appends the built LogFont through addObject.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.wmf.objects.LogFont;

import java.io.IOException;

/**
 * Creates a font: five signed words, eight bytes of flags, then the face name as 8-bit text up to
 * the first zero byte.
 */
public class CreateFontIndirectRecord extends com.lanrobex.h.emf.Command {
    /**
     * Five 2-byte words plus eight 1-byte fields: 5 x 2 + 8 = 18 bytes come before the name.
     */
    private static final int FIXED_SIZE = 18;

    private LogFont font;

    public CreateFontIndirectRecord() {
        super(0x02fb);
    }

    @Override
    public void play(PlaybackDevice lastMetafileDevice) {
        lastMetafileDevice.addObject(font);
    }

    @Override
    public void read(DataReader reader, int size) throws IOException {
        int height = reader.readPackedShort();
        int width = reader.readPackedShort();
        int escapement = reader.readPackedShort();
        int orientation = reader.readPackedShort();
        int weight = reader.readPackedShort();
        boolean italic = reader.readUnsignedByte() != 0;
        boolean underline = reader.readUnsignedByte() != 0;
        boolean strikeOut = reader.readUnsignedByte() != 0;
        int charSet = reader.readUnsignedByte();
        int outPrecision = reader.readUnsignedByte();
        int clipPrecision = reader.readUnsignedByte();
        int quality = reader.readUnsignedByte();
        int pitchAndFamily = reader.readUnsignedByte();
        // Clamped at zero so that a record shorter than the fixed part gives an empty name instead
        // of a negative length; for example, size 50 leaves 32 name bytes.
        byte[] name = reader.readBytes(Math.max(size - FIXED_SIZE, 0));
        int length = 0;
        // Without a zero byte, the whole remainder becomes the name.
        while (length < name.length && name[length] != 0) {
            length++;
        }
        // ISO-8859-1 maps each byte to one character, so the name has exactly length characters.
        String faceName = new String(name, 0, length, "ISO-8859-1");
        this.font = new LogFont(height, width, escapement, orientation, weight, italic, underline,
                strikeOut, charSet, outPrecision, clipPrecision, quality, pitchAndFamily, faceName);
    }
}
