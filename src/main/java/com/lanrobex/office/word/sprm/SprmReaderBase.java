/*
 * Shared decoding helpers that read formatting operations from a document stream into property
 * maps. Static methods unpack packed border and shading values and convert color references. The
 * protected read methods pull raw operands from a ByteStream, decode them with those helpers and
 * store the results under property names the caller passes in. The two tables turn stored pattern
 * and border-type indexes into the numbers used by the property objects.
 */
package com.lanrobex.office.word.sprm;

import java.io.IOException;

import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ColorValue;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PropertiesMap;

public class SprmReaderBase
{

    public static final short NONE_VALUE = 0;
    public static final short AUTO_VALUE = 128;
    public static final short AUTO_ALT_VALUE = 129;
    public static final short SOLID_VALUE = 1;
    /**
     * Indexed by the stored pattern number; both shading methods treat indexes outside its 53
     * entries as pattern 0.
     */
    public static final int SHADE_PATTERNS[] = {
        1, 2, 15, 16, 19, 20, 21, 24, 26, 28, 
        31, 32, 33, 36, 3, 4, 5, 6, 7, 8, 
        9, 10, 11, 12, 13, 14, 38, 39, 17, 18, 
        40, 41, 42, 43, 22, 23, 44, 25, 45, 46, 
        27, 47, 29, 30, 48, 49, 50, 51, 34, 35, 
        52, 37, 53
    };
    /**
     * Indexed by the stored border-type byte, 28 entries; type indexes past the end fall back to
     * 2.
     */
    public static final int BORDER_TYPES[] = {
        1, 2, 0, 4, 0, 2, 5, 6, 7, 8, 
        9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 
        19, 20, 21, 22, 23, 24, 25, 26
    };
    DocumentModel document;

    public SprmReaderBase(DocumentModel doc)
    {
        document = doc;
    }

    public static BorderProperty decodeBorder(int brc80)
    {
        BorderProperty border = null;
        // Both 0 and -1 (all bits set) mean no border.
        if(brc80 == -1 || brc80 == 0)
            border = BorderProperty.EMPTY;
        else
        {
            // Bits 0 to 7 hold the width, 8 to 15 the type index and 16 to 23 the color index;
            // 0x00020104 gives width 4, type BORDER_TYPES[1] = 2 and color index 2.
            int pixels = brc80 & 0xff;
            int ftype = brc80 >> 8 & 0xff;
            int icol = brc80 >> 16 & 0xff;
            int type = 2;
            if(ftype >= 0 && ftype < BORDER_TYPES.length)
                type = BORDER_TYPES[ftype];
            border = BorderProperty.create(type, pixels, ColorValue.colorPropertyAt(icol));
        }
        return border;
    }

    public static void setShadeFromShd80(short shd80, PropertiesMap grpprl, int shadePatternPropName, int foreColorPropName, int backColorPropName)
    {
        // Bits 0 to 4 hold the fore color index, 5 to 9 the back color index and 10 to 15 the
        // pattern index; 0x0C22 gives fore 2, back 1 and index 3, stored as SHADE_PATTERNS[3] =
        // 16.
        int foreColor = shd80 & 0x1f;
        int backColor = shd80 >> 5 & 0x1f;
        int ipat = shd80 >> 10 & 0x3f;
        // All three fields at their maximum, as with shd80 = -1, mean no shading, so only pattern
        // 0 is stored and no colors are stored.
        if(foreColor == 31 && backColor == 31 && ipat == 63)
            grpprl.putProperty(shadePatternPropName, IntProperty.fromValue(0));
        else
        if(ipat < SHADE_PATTERNS.length)
        {
            grpprl.putProperty(shadePatternPropName, IntProperty.fromValue(SHADE_PATTERNS[ipat]));
            grpprl.putProperty(foreColorPropName, ColorValue.colorPropertyAt(foreColor));
            grpprl.putProperty(backColorPropName, ColorValue.colorPropertyAt(backColor));
        } else
        {
            grpprl.putProperty(shadePatternPropName, IntProperty.fromValue(0));
        }
    }

    public static void setShadeFromColors(int foreColor, int backColor, short ipat, PropertiesMap grpprl, int shadePatternPropName, int foreColorPropName, int backColorPropName)
    {
        int shadePattern = 0;
        // ipat arrives as a short, so a stored 0xFFFF is -1 here and gives pattern 0.
        if(ipat >= 0 && ipat < SHADE_PATTERNS.length)
            shadePattern = SHADE_PATTERNS[ipat];
        // Index 0 maps to pattern 1: both colors -1 then store pattern 0, and both colors
        // 0xff000000 store pattern 1 with no colors.
        if(foreColor == -1 && backColor == -1 && shadePattern == 1)
            grpprl.putProperty(shadePatternPropName, IntProperty.fromValue(0));
        else
        if(foreColor == 0xff000000 && backColor == 0xff000000 && shadePattern == 1)
        {
            grpprl.putProperty(shadePatternPropName, IntProperty.fromValue(1));
        } else
        {
            grpprl.putProperty(shadePatternPropName, IntProperty.fromValue(shadePattern));
            // Colors are stored only while a pattern remains, each converted with toColor.
            if(shadePattern != 0)
            {
                ColorProperty fore = toColor(foreColor);
                ColorProperty back = toColor(backColor);
                grpprl.putProperty(foreColorPropName, fore);
                grpprl.putProperty(backColorPropName, back);
            }
        }
    }

    public static ColorProperty toColor(int colorref)
    {
        // swaps the red and blue bytes and marks the color opaque
        if((colorref & 0xff000000) != 0xff000000)
        {
            colorref = colorref & 0xff00 | 0xff000000 | (colorref & 0xff) << 16 | (colorref & 0xff0000) >> 16;
            return new ColorProperty(colorref);
        } else
        {
            return ColorProperty.AUTO;
        }
    }

    /**
     * Returns the operand size for size code spra. Code 6 is a variable-length operand, so its
     * length byte is read from the stream and the stream advances. Any code not listed throws
     * IOException.
     */
    protected int getSprmSize(ByteStream is, byte spra, short ispmd)
        throws IOException
    {
        switch(spra)
        {
            case 0:
            case 1:
                return 1;

            case 2:
            case 4:
            case 5:
                return 2;

            case 3:
                return 4;

            case 7:
                return 3;

            case 6:
                return is.readUnsignedByte();

            default:
                throw new IOException("BadWordFormatException");
        }
    }

    protected void readBorder(ByteStream bs, PropertiesMap props, int propName)
        throws IOException
    {
        // Reads the 4-byte packed form; an empty border leaves the map unchanged.
        BorderProperty border = decodeBorder(bs.getInt());
        if(border != BorderProperty.EMPTY)
            props.putProperty(propName, border);
    }

    protected void readBorderOptional(ByteStream is, PropertiesMap props, int propName)
        throws IOException
    {
        // Unlike readBorder, an explicit empty border is stored here; only a null result leaves
        // the map unchanged.
        BorderProperty border = readBorderFromStream(is);
        if(border != null)
            props.putProperty(propName, border);
    }

    protected void readShd80Sprm(ByteStream bs, PropertiesMap props, int shadePatternPropName, int foreColorPropName, int backColorPropName)
        throws IOException
    {
        // Consumes 2 bytes.
        short shd80 = bs.getShort();
        setShadeFromShd80(shd80, props, shadePatternPropName, foreColorPropName, backColorPropName);
    }

    protected void readShadeSprm(ByteStream bs, PropertiesMap props, int shadePatternPropName, int foreColorPropName, int backColorPropName)
        throws IOException
    {
        // Consumes 10 bytes: two 4-byte color references and a 2-byte pattern index, the same
        // layout writeShadeSprm produces.
        int foreColor = bs.getInt();
        int backColor = bs.getInt();
        short pat = bs.getShort();
        setShadeFromColors(foreColor, backColor, pat, props, shadePatternPropName, foreColorPropName, backColorPropName);
    }

    protected BorderProperty readBorderFromStream(ByteStream is)
        throws IOException
    {
        BorderProperty result = null;
        // Reads 8 bytes: a color reference, then a word packing width and type.
        int icol = is.getInt();
        int dttfspaceline = is.getInt();
        // A second word of -1 means an empty border.
        if(dttfspaceline != -1)
        {
            int dttf = dttfspaceline & 0xff;
            int ftype = dttfspaceline >> 8 & 0xff;
            // For type codes of 64 and up the width is multiplied by 8; writeBorderValue divides
            // by 8 for the same types.
            if(ftype >= 64)
                dttf *= 8;
            // Type 255 gives null, which readBorderOptional does not store.
            if(ftype != 255)
            {
                int type = 2;
                if(ftype >= 0 && ftype < BORDER_TYPES.length)
                    type = BORDER_TYPES[ftype];
                result = BorderProperty.create(type, dttf, toColor(icol));
            }
        } else
        {
            result = BorderProperty.EMPTY;
        }
        return result;
    }

    protected short readWord(ByteStream bs)
        throws IOException
    {
        // Consumes one unsigned byte.
        return bs.readUnsignedByte();
    }

}
