/*
 * Holds a font's ten PANOSE classification values. readRecord reads each as one byte in a fixed
 * order, and plain getters and setters expose them. The class keeps no other state, so one
 * instance describes exactly one font classification.
 */
package com.lanrobex.wmf.objects;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.metafile.playback.RecordParser;

import java.io.IOException;

public class Panose
        implements RecordParser
{

    public Panose()
    {
    }

    public int getArmStyle()
    {
        return armStyle;
    }

    public int getContrast()
    {
        return contrast;
    }

    public int getFamilyType()
    {
        return familyType;
    }

    public int getLetterform()
    {
        return letterform;
    }

    public int getMidline()
    {
        return midline;
    }

    public int getWeightClass()
    {
        return weightClass;
    }

    public int getSerifStyle()
    {
        return serifStyle;
    }

    public int getStrokeVariation()
    {
        return strokeVariation;
    }

    public int getWeight()
    {
        return weight;
    }

    public int getXHeight()
    {
        return xHeight;
    }

    /**
     * The len argument is ignored. Exactly ten bytes are consumed, from family type through
     * x-height, so the caller must position the reader at the first of them.
     */
    @Override
    public void readRecord(DataReader inputstreamwrapper, int len)
        throws IOException
    {
        familyType = inputstreamwrapper.readByte();
        serifStyle = inputstreamwrapper.readByte();
        weightClass = inputstreamwrapper.readByte();
        weight = inputstreamwrapper.readByte();
        contrast = inputstreamwrapper.readByte();
        strokeVariation = inputstreamwrapper.readByte();
        armStyle = inputstreamwrapper.readByte();
        letterform = inputstreamwrapper.readByte();
        midline = inputstreamwrapper.readByte();
        xHeight = inputstreamwrapper.readByte();
    }

    /**
     * Setters store the value as given. Nothing is written back to a stream or checked against the
     * one-byte range that readRecord produces.
     */
    public void setArmStyle(int value)
    {
        armStyle = value;
    }

    public void setContrast(int value)
    {
        contrast = value;
    }

    public void setFamilyType(int value)
    {
        familyType = value;
    }

    public void setLetterform(int value)
    {
        letterform = value;
    }

    public void setMidline(int value)
    {
        midline = value;
    }

    public void setWeightClass(int value)
    {
        weightClass = value;
    }

    public void setSerifStyle(int value)
    {
        serifStyle = value;
    }

    public void setStrokeVariation(int value)
    {
        strokeVariation = value;
    }

    public void setWeight(int value)
    {
        weight = value;
    }

    public void setXHeight(int value)
    {
        xHeight = value;
    }

    @Override
    public String toString()
    {
        // Only the x-height appears, with no separator, so an x-height of 3 prints as "Panose:
        // xHeight3".
        return (new StringBuilder()).append("Panose: xHeight").append(xHeight).toString();
    }

    private int familyType;
    private int serifStyle;
    private int weightClass;
    private int weight;
    private int contrast;
    private int strokeVariation;
    private int armStyle;
    private int letterform;
    private int midline;
    private int xHeight;
}
