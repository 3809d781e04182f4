/*
 * Font record that extends LogFont with a full name, a style name, a style size, a match value,
 * four raw bytes, an extra value and a Panose block. All of these are read right after the base
 * LogFont fields. Font creation is left entirely to LogFont.
 */
package com.lanrobex.wmf.objects;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.PlaybackDevice;

import java.io.IOException;

public class LogFontPanose extends LogFont
{

    /**
     * Parses the record at once. The parameter l is not used, and readRecord receives 0 as the
     * length.
     */
    public LogFontPanose(DataReader inputstreamwrapper, long l)
        throws IOException
    {
        readRecord(inputstreamwrapper, 0);
    }

    @Override
    public void createFont(PlaybackDevice playbackdevice)
    {
        super.createFont(playbackdevice);
    }

    @Override
    public void readRecord(DataReader inputstreamwrapper, int len)
        throws IOException
    {
        super.readRecord(inputstreamwrapper, len);
        fullName = inputstreamwrapper.readUtf16String(64);
        styleName = inputstreamwrapper.readUtf16String(32);
        // This value, and the one read after match, are read only to keep the stream aligned with
        // the fields that follow.
        inputstreamwrapper.readUnsignedInt32AsInt();
        styleSize = inputstreamwrapper.readUnsignedInt32AsInt();
        match = inputstreamwrapper.readUnsignedInt32AsInt();
        inputstreamwrapper.readUnsignedInt32AsInt();
        panoseData = inputstreamwrapper.readByteArray(4);
        extra = inputstreamwrapper.readUnsignedInt32AsInt();
        panose = new Panose();
        panose.readRecord(inputstreamwrapper, 0);
        // One more readWordCount call consumes data after the Panose block, and its result is not
        // kept.
        inputstreamwrapper.readWordCount();
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(super.toString()).append("\nLogFontPanose ").append("fullName: ").append(fullName).append("\nstyle: ").append(styleName).append("\nstyleSize: ").append(styleSize).append("\n").append(super.toString()).toString();
    }

    private byte panoseData[];
    private int match;
    private int styleSize;
    private int extra;
    private Panose panose;
    private String fullName;
    private String styleName;
}
