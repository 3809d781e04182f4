/*
 * Logical font whose fields come from a constructor or from readRecord. draw turns them into a
 * TextPaint and also sets the escapement and orientation on the playback device. createFont builds
 * that TextPaint only once, from the italic, underline, strikeout, weight, face name and height
 * fields. Because of this cache, later field changes or a different device never alter a font that
 * already exists.
 */
package com.lanrobex.wmf.objects;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.DrawableObject;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.metafile.playback.RecordParser;

import java.io.IOException;

public class LogFont
        implements RecordParser, DrawableObject
{

    public LogFont()
    {
        // The default height is the text size of a fresh TextPaint, with weight 400 and no face
        // name.
        height = (new TextPaint()).getTextSize();
        width = 0;
        escapement = 0;
        orientation = 0;
        weight = 400;
        italic = false;
        underline = false;
        strikeOut = false;
        charSet = 0;
        outPrecision = 0;
        clipPrecision = 0;
        quality = 0;
        pitchAndFamily = 0;
        faceName = null;
    }

    public LogFont(float height, int width, int escapement, int orientation, int weight, boolean italic, boolean underline, boolean strikeOut, int charSet, int outPrecision, int clipPrecision, 
            int quality, int pitchAndFamily, String faceName)
    {
        this.height = height;
        this.width = width;
        this.escapement = escapement;
        this.orientation = orientation;
        this.weight = weight;
        this.italic = italic;
        this.underline = underline;
        this.strikeOut = strikeOut;
        this.charSet = charSet;
        this.outPrecision = outPrecision;
        this.clipPrecision = clipPrecision;
        this.quality = quality;
        this.pitchAndFamily = pitchAndFamily;
        this.faceName = faceName;
    }

    public void createFont(PlaybackDevice playbackdevice)
    {
        if(font == null)
        {
            font = new TextPaint();
            int style = 0;
            // Italic is simulated with a negative horizontal skew instead of an italic typeface
            // style.
            if(italic)
                font.setTextSkewX(-0.25F);
            if(underline)
                font.setFlags(font.getFlags() | 8);
            if(strikeOut)
                font.setFlags(font.getFlags() | 16);
            // Style value 1 is Typeface.BOLD, so weight 400 stays normal and weight 700 becomes
            // bold.
            if(weight > 450)
                style |= 1;
            font.setTypeface(Typeface.create(faceName, style));
            // scale the logical height by the device's vertical resolution
            float scaled = (72F * height) / (float)playbackdevice.getUserData().getLogPixelsY();
            // For example, height -12 at 96 vertical pixels gives scaled -9 and a text size of 18.
            float fontSize = -2F * scaled;
            font.setTextSize(fontSize);
        }
    }

    @Override
    public void draw(PlaybackDevice playbackdevice)
    {
        createFont(playbackdevice);
        // Both angles are divided by 10 before reaching the device, so 900 becomes 90.0.
        playbackdevice.setEscapement((float)escapement / 10F);
        playbackdevice.setOrientation((float)orientation / 10F);
        // The cached TextPaint object itself is passed, so every draw of this font hands the
        // device the same instance.
        playbackdevice.setTextPaint(font);
    }

    @Override
    public void readRecord(DataReader inputstreamwrapper, int len)
        throws IOException
    {
        // Fields are read in a fixed order: five ints, three booleans, five bytes, then a UTF-16
        // face name of length 32 with surrounding whitespace trimmed.
        height = (float)inputstreamwrapper.readInt();
        width = inputstreamwrapper.readInt();
        escapement = inputstreamwrapper.readInt();
        orientation = inputstreamwrapper.readInt();
        weight = inputstreamwrapper.readInt();
        italic = inputstreamwrapper.readBoolean();
        underline = inputstreamwrapper.readBoolean();
        strikeOut = inputstreamwrapper.readBoolean();
        charSet = inputstreamwrapper.readByte();
        outPrecision = inputstreamwrapper.readByte();
        clipPrecision = inputstreamwrapper.readByte();
        quality = inputstreamwrapper.readByte();
        pitchAndFamily = inputstreamwrapper.readByte();
        faceName = inputstreamwrapper.readUtf16String(32).trim();
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("LogFont \n").append(" height ").append(height).append("\n width ").append(width).append("\n escapement ").append(escapement).append("\n orientation ").append(orientation).append("\n weight ").append(weight).append("\n italic ").append(italic).append("\n underline ").append(underline).append("\n strikeout ").append(strikeOut).append("\n charSet ").append(charSet).append("\n outPrecision ").append(outPrecision).append("\n clipPrecision ").append(clipPrecision).append("\n quality ").append(quality).append("\n pitchAndFamily ").append(pitchAndFamily).append("\n faceFamily ").append(faceName).toString();
    }

    protected float height;
    protected int width;
    protected int escapement;
    protected int orientation;
    protected int weight;
    protected boolean italic;
    protected boolean underline;
    protected boolean strikeOut;
    protected int charSet;
    protected int outPrecision;
    protected int clipPrecision;
    protected int quality;
    protected int pitchAndFamily;
    protected String faceName;
    private TextPaint font;
}
