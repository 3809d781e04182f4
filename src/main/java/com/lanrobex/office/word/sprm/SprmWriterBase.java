/*
 * Encodes formatting properties as operations appended to one growing byte buffer. Each write
 * method writes a two-byte operation code and then an operand built from a property value, or
 * writes nothing when the property is absent. getBytes returns everything written so far. The two
 * tables and the color swaps reverse the decoding in SprmReaderBase.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ColorValue;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.util.ByteArrayBuffer;

public class SprmWriterBase
{

    /**
     * Receives every operation in call order and is never cleared, so getBytes returns all of
     * them.
     */
    protected ByteArrayBuffer output;


    /**
     * Reverse of SprmReaderBase.BORDER_TYPES, from property border type to stored type byte: type
     * 2 maps to 1 and type 4 maps to 3. Types outside the table are written as 1.
     */
    private static final byte BORDER_TYPE_MAP[] = {
        -1, 0, 1, 1, 3, 6, 7, 8, 9, 10, 
        11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 
        21, 22, 23, 24, 25, 26, 27
    };
    /**
     * Reverse of SprmReaderBase.SHADE_PATTERNS, from property pattern to stored index: pattern 16
     * maps to 3, which reads back as SHADE_PATTERNS[3] = 16. writeShadeSprm handles pattern 0
     * itself and never uses entry 0.
     */
    protected static final int SHADE_PATTERN_MAP[] = {
        65535, 0, 1, 14, 15, 16, 17, 18, 19, 20, 
        21, 22, 23, 24, 25, 2, 3, 28, 29, 4, 
        5, 6, 34, 35, 7, 37, 8, 40, 9, 42, 
        43, 10, 11, 12, 48, 49, 13, 51, 26, 27, 
        30, 31, 32, 33, 36, 38, 39, 41, 44, 45, 
        46, 47, 50, 52
    };

    public SprmWriterBase()
    {
        output = new ByteArrayBuffer(512);
    }

    protected final void writeBoolByte(ElementProperties props, int propName, int sprmCode)
    {
        // The property stored under propName must be a BooleanProperty, or the cast throws.
        BooleanProperty prop = (BooleanProperty)props.getProperty(propName);
        if(prop != null)
            writeFlag(sprmCode, prop.getValue());
    }

    protected final void writeBoolWord(ElementProperties props, int propName, int sprmCode)
    {
        BooleanProperty prop = (BooleanProperty)props.getProperty(propName);
        if(prop != null)
            writeFlagWord(sprmCode, prop.getValue());
    }

    /**
     * Writes 3 bytes: the code, then 0 or 1.
     */
    protected final void writeFlag(int sprm, boolean b)
    {
        output.writeShort((short)sprm);
        if(!b)
            output.writeByte((byte)0);
        else
            output.writeByte((byte)1);
    }

    /**
     * Same as writeFlag, but with a 2-byte operand.
     */
    protected final void writeFlagWord(int sprm, boolean b)
    {
        output.writeShort((short)sprm);
        if(!b)
            output.writeShort((short)0);
        else
            output.writeShort((short)1);
    }

    protected final void writeBorderSprm(ElementProperties props, int propName, int sprmCode)
    {
        BorderProperty prop = (BorderProperty)props.getProperty(propName);
        if(prop != null)
        {
            // Writes the 4-byte packed form that decodeBorder reads: width, mapped type, palette
            // color index, then a zero byte.
            int dptLineWidth = prop.getSize();
            int msBrcType = prop.getType();
            ColorProperty color = prop.getColor();
            output.writeShort((short)sprmCode);
            output.writeLowByte((short)dptLineWidth);
            byte brcTypeMapped = 1;
            if(msBrcType >= 0 && msBrcType < BORDER_TYPE_MAP.length)
                brcTypeMapped = BORDER_TYPE_MAP[msBrcType];
            output.writeLowByte(brcTypeMapped);
            // A missing or automatic color is written as index 0.
            if(color == null || color.isAuto())
            {
                output.writeByte((byte)0);
            } else
            {
                ColorValue svColor = ColorValue.byColorValue(color.getRgb());
                output.writeByte((byte)svColor.getValue());
            }
            output.writeByte((byte)0);
        }
    }

    protected void writeBorderSprmSized(ElementProperties props, int propName, int sprmCode)
    {
        BorderProperty prop = (BorderProperty)props.getProperty(propName);
        if(prop != null)
        {
            output.writeShort((short)sprmCode);
            // Length prefix: the operand is two 4-byte ints.
            output.writeByte((byte)8);
            writeBorderValue(prop);
        }
    }

    protected void writeBorderValue(BorderProperty prop)
    {
        int brc80 = 0;
        int colorRef = 0;
        if(prop != null && prop != BorderProperty.EMPTY)
        {
            // Automatic colors become 0xff000000, which toColor reads back as AUTO.
            if(prop.getColor() == null || prop.getColor().isAuto())
            {
                colorRef = 0xff000000;
            } else
            {
                // The swap below also drops the high byte, so raw 0xFF563412 becomes 0x00123456,
                // the reverse of toColor.
                colorRef = prop.getColor().getRawValue();
                // swap the red and blue bytes
                colorRef = colorRef & 0xff00 | (colorRef & 0xff) << 16 | (colorRef & 0xff0000) >> 16;
            }
            int msBrcType = prop.getType();
            int brcType = 1;
            if(msBrcType >= 0 && msBrcType < BORDER_TYPE_MAP.length)
                brcType = BORDER_TYPE_MAP[msBrcType];
            int dptLineWidth = prop.getSize();
            // Reverses the multiplication by 8 in readBorderFromStream.
            if(brcType >= 64)
                dptLineWidth /= 8;
            // Width goes in bits 0 to 7 and type in bits 8 to 15.
            brc80 = 0xff & dptLineWidth | (0xff & brcType) << 8;
            output.writeInt(colorRef);
            output.writeInt(brc80);
        } else
        {
            // Null or empty border: both ints are -1, which readBorderFromStream reads back as an
            // empty border.
            output.writeInt(-1);
            output.writeInt(-1);
        }
    }

    protected final void writeByteSprm(int sprm, byte value)
    {
        output.writeShort((short)sprm);
        output.writeByte(value);
    }

    protected final void writeColorSprm(ElementProperties props, int propName, int sprmCode)
    {
        ColorProperty prop = (ColorProperty)props.getProperty(propName);
        if(prop != null)
        {
            int red;
            if(!prop.isAuto())
            {
                red = prop.getRawValue();
                red = red & 0xff00 | (red & 0xff) << 16 | (red & 0xff0000) >> 16;
            } else
            {
                // Same automatic marker as getColorValue, read back as AUTO by toColor.
                red = 0xff000000;
            }
            writeSprmInt(sprmCode, red);
        }
    }

    protected final void writeIntSprm(ElementProperties props, int propName, int sprmCode)
    {
        IntProperty prop = (IntProperty)props.getProperty(propName);
        if(prop != null)
            writeSprmInt(sprmCode, prop.getValue());
    }

    protected final void writeByteValueSprm(ElementProperties props, int propName, int sprmCode)
    {
        IntProperty prop = (IntProperty)props.getProperty(propName);
        if(prop != null)
            writeByteSprm(sprmCode, (byte)(prop.getValue() & 0xff));
    }

    protected final void writeWordPropSprm(ElementProperties props, int propName, int sprmCode)
    {
        IntProperty prop = (IntProperty)props.getProperty(propName);
        if(prop != null)
            writeWordSprm(sprmCode, prop.getValue());
    }

    protected final void writeSprmInt(int op, int v)
    {
        output.writeShort((short)op);
        output.writeInt(v);
    }

    protected void writeShadeSprm(ElementProperties props, int propName, int fldColorProp, int bgColorProp, int sprmCode)
    {
        IntProperty prop = (IntProperty)props.getProperty(propName);
        if(prop != null)
        {
            int intPattern = prop.getValue();
            int shadePattern = 65535;
            int fgCol = -1;
            int bgCol = -1;
            // Pattern 0 writes 0xFFFF with both colors -1; setShadeFromColors reads the short as
            // index -1, so the pattern comes back as 0.
            if(intPattern != 0)
            {
                shadePattern = SHADE_PATTERN_MAP[intPattern];
                fgCol = getColorValue(props, fldColorProp);
                bgCol = getColorValue(props, bgColorProp);
            }
            output.writeShort((short)sprmCode);
            // Length prefix 10 = 4 + 4 + 2 bytes.
            output.writeByte((byte)10);
            output.writeInt(fgCol);
            output.writeInt(bgCol);
            output.writeShort((short)shadePattern);
        }
    }

    protected final void writeShortSprm(int sprm, short value)
    {
        output.writeShort((short)sprm);
        output.writeShort(value);
    }

    protected final void writeByteShortSprm(int sprm, short value1, int value2)
    {
        output.writeShort((short)sprm);
        output.writeByte((byte)value1);
        output.writeShort((short)value2);
    }

    protected final void writeByteSprmValue(int sprm, short value)
    {
        output.writeShort((short)sprm);
        output.writeByte((byte)(value & 0xff));
    }

    protected final void writeWordSprm(int op, int v)
    {
        output.writeShort((short)op);
        // Only the low 16 bits of v are written.
        output.writeShort((short)(0xffff & v));
    }

    protected final void writeWidthSprm(ElementProperties props, int propName, int sprmCode)
    {
        PreferredWidth prop = (PreferredWidth)props.getProperty(propName);
        if(prop != null)
        {
            output.writeShort((short)sprmCode);
            // The operand is a type byte and then a 2-byte value. Property type 0 writes 0 and
            // type 3 writes 1, both with value 0. Type 1 writes 2, and type 2 or any other type
            // writes 3, both with the value cut to 16 bits.
            switch(prop.getType())
            {
            case 0:
                output.writeByte((byte)0);
                output.writeShort((short)0);
                break;

            case 3:
                output.writeByte((byte)1);
                output.writeShort((short)0);
                break;

            case 1:
                output.writeByte((byte)2);
                output.writeShort((short)prop.getValue());
                break;

            case 2:
            default:
                output.writeByte((byte)3);
                output.writeShort((short)prop.getValue());
                break;
            }
        }
    }

    public byte[] getBytes()
    {
        return output.toByteArray();
    }

    /**
     * Returns 0xff000000 for a missing or automatic color; otherwise returns the raw value with
     * bytes 0 and 2 swapped and the high byte cleared.
     */
    protected final int getColorValue(ElementProperties props, int propName)
    {
        int red = 0xff000000;
        ColorProperty prop = (ColorProperty)props.getProperty(propName);
        if(prop != null && !prop.isAuto())
        {
            int rawColor = prop.getRawValue();
            red = rawColor & 0xff00 | (rawColor & 0xff) << 16 | (rawColor & 0xff0000) >> 16;
        }
        return red;
    }

}
