/*
 * Reads one palette entry as four unsigned bytes in the order red, green, blue and flags, each
 * from 0 to 255.
 */
package com.lanrobex.wmf.objects;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class PaletteEntry {

    public PaletteEntry(DataReader inputstreamwrapper)
            throws IOException {
        red = inputstreamwrapper.readUnsignedByte();
        green = inputstreamwrapper.readUnsignedByte();
        blue = inputstreamwrapper.readUnsignedByte();
        flags = inputstreamwrapper.readUnsignedByte();
    }

    private int red;
    private int green;
    private int blue;
    private int flags;
}
